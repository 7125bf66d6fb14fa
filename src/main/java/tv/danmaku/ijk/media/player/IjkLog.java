/*
 * Declares three methods that each take a tag and a message string.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLog {
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
}
