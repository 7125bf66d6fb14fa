package com.tencent.intoo.effect.core.utils.compact

/** A width and a height in pixels. */
data class Size(val width: Int, val height: Int)

/** A fraction numerator / denominator, kept exact. */
data class Rational(val numerator: Long, val denominator: Long) {
    constructor(numerator: Int, denominator: Int) : this(numerator.toLong(), denominator.toLong())
}
