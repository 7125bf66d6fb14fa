/*
 * Reads fixed-width decimal fields from a material string: type from character 0, repeat index
 * from characters 1–3, count from 4–6; null gives -1 type, 0 otherwise.
 */
package com.tencent.intoo.effect.cipher

const val IMAGE_LIST = 0
const val BIG_IMAGE = 1

fun String?.parseMaterialType(): Int {
    return this?.substring(0, 1)?.toInt() ?: -1
}

fun String?.parseMaterialRepeatIndex(): Int {
    return this?.substring(1, 4)?.toInt() ?: 0
}

fun String?.parseMaterialCount(): Int {
    return this?.substring(4, 7)?.toInt() ?: 0
}
