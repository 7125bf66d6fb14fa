package com.tencent.intoo.effect.caption

/**
 * The scene captions of a timeline for each screen type: first for square (and unset), second
 * for tall, third for wide output.
 */
class DecalsInfo(
    val first: ArrayList<SceneDecalsInfo>,
    val second: ArrayList<SceneDecalsInfo>,
    val third: ArrayList<SceneDecalsInfo>
)
