/*
 * Declares an abstract Room DAO whose operations come from CRUD<PlayListMediaRef>.
 */
package com.tencent.blackkey.media.persistence.dao

import androidx.room.Dao
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.junction.PlayListMediaRef

@Dao
abstract class PlayListPlayMediaDao : CRUD<PlayListMediaRef>
