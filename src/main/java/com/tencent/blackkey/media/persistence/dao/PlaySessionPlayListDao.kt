/*
 * Room DAO for the junction rows linking lists to sessions; it declares no queries beyond CRUD.
 */
package com.tencent.blackkey.media.persistence.dao

import androidx.room.Dao
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.junction.PlayListSessionRef

@Dao
abstract class PlaySessionPlayListDao : CRUD<PlayListSessionRef>
