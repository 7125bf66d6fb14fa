/*
 * Signals that one KaraStep may not come before another, naming both.
 */
package com.tencent.qqmusicbaby.babysing

class NotValidStepException(curStep: KaraStep, targetStep: KaraStep) :
        RuntimeException("Step $curStep is NOT valid previous Step of Step $targetStep")
