/*
 * Drives one KaraStateMachine through a whole take and checks that moves its rules refuse leave
 * the step unchanged and reach no callback, while each accepted move is reported once. From Idle,
 * Singing is refused. The nine listed steps are each accepted in turn, including Paused back to
 * Singing. From Finished, Singing is refused again, and reset() returns to Idle.
 */
package com.tencent.qqmusicbaby.babysing

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KaraStateMachineTest {

    @Test
    fun aTakeMovesOnlyAlongItsStepRules() {
        val machine = KaraStateMachine()
        val seen = mutableListOf<KaraStep>()
        machine.addCallbacks(object : KaraStateMachine.StepMoveCallBack {
            override fun onStepMoved(curStep: KaraStep) {
                seen.add(curStep)
            }
        })

        machine.move(KaraStep.Singing)
        assertEquals(KaraStep.Idle, machine.getCurrentStep())

        listOf(KaraStep.Prepared, KaraStep.StandingBy, KaraStep.CountingDown, KaraStep.SingingPreprared,
                KaraStep.Singing, KaraStep.Paused, KaraStep.Singing, KaraStep.FinishConfirming,
                KaraStep.Finished).forEach { machine.move(it) }
        assertEquals(KaraStep.Finished, machine.getCurrentStep())

        machine.move(KaraStep.Singing)
        assertEquals(KaraStep.Finished, machine.getCurrentStep())
        // Nine reports, one per move in the listed chain; neither refused Singing move was
        // reported, and reset() is not counted because it comes after this check.
        assertEquals(9, seen.size)

        machine.reset()
        assertEquals(KaraStep.Idle, machine.getCurrentStep())
    }
}
