package dordara.paradox.modules.media.event

/**
 * An event of a play session, stamped with its creation time in milliseconds.
 */
interface TimedEvent {
    val sessionId: Int
    val timestamp: Long
}
