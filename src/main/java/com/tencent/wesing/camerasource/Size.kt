/*
 * A width and height pair; two sizes are equal when both values match.
 */
package com.tencent.wesing.camerasource

data class Size(val width: Int, val height: Int)
