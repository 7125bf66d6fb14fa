package util

/**
 * The modes switched on (a bit mask of XpmUtil's mode values) and the stack sampling switch.
 */
class XpmSwitch {
    @Volatile
    private var switch = 0

    @Volatile
    private var stackMonitor = false

    fun setSwitch(switch: Int) {
        this.switch = switch
    }

    fun isModeEnabled(mode: Int) = mode != 0 && switch and mode == mode

    fun setStackMonitor(open: Boolean) {
        stackMonitor = open
    }

    fun isStackMonitorOpen() = stackMonitor
}
