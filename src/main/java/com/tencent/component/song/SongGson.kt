package com.tencent.component.song

import com.google.gson.Gson

/**
 * The one Gson the song component converts its JSON columns with.
 */
internal val gson = Gson()
