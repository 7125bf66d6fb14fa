package com.tencent.qqmusicbaby.babysing

/**
 * The steps of one karaoke take; KaraStateMachine moves between them by their StepClass rules.
 */
enum class KaraStep {
    Idle,
    Prepared,
    StandingBy,
    CountingDown,
    SingingPreprared,
    Singing,
    Paused,
    Stopped,
    RestartConfirming,
    FinishConfirming,
    FinishWaiting,
    Finished,
    Error
}
