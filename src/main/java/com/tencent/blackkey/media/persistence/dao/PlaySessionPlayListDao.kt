package com.tencent.blackkey.media.persistence.dao

import androidx.room.Dao
import dordara.paradox.data.store.dao.CRUD
import dordara.paradox.data.store.model.join.PlaySessionPlayList

@Dao
abstract class PlaySessionPlayListDao : CRUD<PlaySessionPlayList>
