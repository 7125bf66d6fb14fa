package com.tencent.intoo.effect.caption

/**
 * The messages of one screen type: for the first section, the groups that the middle sections
 * take in turn, and for the last section.
 */
class ConfigMessageInfo(
    val first: List<TextDecalsInfo>?,
    val middle: List<List<TextDecalsInfo>>,
    val last: List<TextDecalsInfo>?
)
