package dordara.paradox.modules.media.list

/**
 * Life cycle of a play session.
 */
enum class PlaySessionState {
    UNINITIALIZED,
    PREPARING,
    PREPARED
}
