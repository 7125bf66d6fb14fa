/*
 * Holds a karaoke step that starts at Idle and changes only through move(), which checks the
 * shared transition table, or through reset(). Every change is pushed synchronously to each
 * registered callback by a LiveData observer.
 */
package com.tencent.qqmusicbaby.babysing

import androidx.lifecycle.MutableLiveData
import com.tencent.blackkey.component.logging.Logger

class KaraStateMachine {
    private val TAG = "KaraStateMachine"

    interface StepMoveCallBack {
        fun onStepMoved(curStep: KaraStep)
    }


    companion object {
        /**
         * Shared by all machines: each step's class lists the steps it may be entered from.
         */
        private val idInstanceMap = hashMapOf(
            KaraStep.Idle to StepClassIdle(),
            KaraStep.Prepared to StepClassPrepared(),
            KaraStep.CountingDown to StepClassCountingDown(),
            KaraStep.StandingBy to StepClassStandingBy(),
            KaraStep.SingingPreprared to StepClassSingingPrepared(),
            KaraStep.Singing to StepClassSinging(),
            KaraStep.Paused to StepClassPaused(),
            KaraStep.Stopped to StepClassStopped(),
            KaraStep.RestartConfirming to StepClassRestartConfirming(),
            KaraStep.FinishConfirming to StepClassFinishConfirming(),
            KaraStep.FinishWaiting to StepClassFinishWaiting(),
            KaraStep.Finished to StepClassFinished(),
            KaraStep.Error to StepClassError()
        )
    }

    private val currentStep = MutableLiveData<KaraStep>(KaraStep.Idle)
    private val callBacks: MutableList<StepMoveCallBack> = mutableListOf()

    init {
        // Fires once at construction with Idle, before any callback exists, then on every value
        // set, including a repeat of the same step, since LiveData does not skip equal values.
        currentStep.observeForever {
            Logger.i(TAG, "move to Step: $it")
            if (!callBacks.isNullOrEmpty()) {
                callBacks.forEach {t-> t.onStepMoved(it) }
            }
        }
    }

    fun reset() {
        // Skips the transition check, so any step can return to Idle.
        currentStep.value = KaraStep.Idle
    }

    fun move(next: KaraStep) {
        idInstanceMap[next]?.apply {
            if (validPrevious.contains(currentStep.value)){
                currentStep.value = next
            } else{
                Logger.e(TAG, "state machine exception ${currentStep.value!!} to $next")
            }
        } ?: Logger.e(TAG, "state machine exception ${currentStep.value!!} to $next")
    }

    fun getCurrentStep() = currentStep.value!!

    /**
     * The list keeps duplicates, so a callback that is added twice is notified twice.
     */
    fun addCallbacks(callBack: StepMoveCallBack) = callBacks.add(callBack)

    fun removeCallbacks(callBack: StepMoveCallBack) = callBacks.remove(callBack)

    fun removeAllCallbacks() = callBacks.clear()

}
