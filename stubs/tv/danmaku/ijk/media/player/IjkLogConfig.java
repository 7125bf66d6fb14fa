package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's log configuration: the sink the player logs to.
 */
public final class IjkLogConfig {
    private static volatile IjkLog ijkLog;

    private IjkLogConfig() {
    }

    public static void setIjkLog(IjkLog log) {
        ijkLog = log;
    }

    static void i(String tag, String msg) {
        IjkLog log = ijkLog;
        if (log != null) {
            log.i(tag, msg);
        }
    }

    static void e(String tag, String msg) {
        IjkLog log = ijkLog;
        if (log != null) {
            log.e(tag, msg);
        }
    }
}
