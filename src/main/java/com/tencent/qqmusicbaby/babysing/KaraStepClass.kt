/*
 * Pairs a step with the steps that move() accepts entering it from.
 */
package com.tencent.qqmusicbaby.babysing

abstract class KaraStepClass(val id: KaraStep, val validPrevious: Set<KaraStep>)
