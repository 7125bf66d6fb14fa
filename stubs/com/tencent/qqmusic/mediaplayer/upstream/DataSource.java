// Stand-in for the vendor audio engine's source description (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

/**
 * Where a media provider says the data of a song is to be had.
 */
public interface DataSource {
}
