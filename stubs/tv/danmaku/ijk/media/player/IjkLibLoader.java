package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's native library loader interface (the ijkplayer library is not
 * available here): loads one native library by name and tells whether it was loaded.
 */
public interface IjkLibLoader {
    boolean loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
