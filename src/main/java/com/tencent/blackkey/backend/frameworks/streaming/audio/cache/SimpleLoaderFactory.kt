/*
 * Builds a Loader that streams audio over HTTP into one local buffer file. The request, with its
 * URI and headers, comes from the given Observable through SimpleUriLoader, and the loader runs on
 * the main Looper. Every loader this factory creates writes to the same bufferFile path. Bytes
 * already in that file are reported to the listener when each loader is created.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.cache

import android.os.Looper
import com.tencent.qqmusic.mediaplayer.buffer.Buffer
import com.tencent.qqmusic.mediaplayer.buffer.FileBuffer
import com.tencent.qqmusic.mediaplayer.http.DefaultHttpClient
import com.tencent.qqmusic.mediaplayer.upstream.DefaultLoader
import com.tencent.qqmusic.mediaplayer.upstream.HttpDataSource
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.mediaplayer.upstream.Loader
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import io.reactivex.Observable
import java.io.File

class SimpleLoaderFactory(private val bufferFile: File,
                          private val uriObservable: Observable<StreamingRequest>) : Loader.Factory {

    override fun createLoader(listener: Loader.Listener): Loader {
        // report the data already held in the buffer file
        if (bufferFile.length() > 0) {
            // The reported range is inclusive: a 1000-byte file reports 0 to 999. An empty file
            // reports nothing.
            listener.onLoadProgress(0L, bufferFile.length() - 1L)
        }

        return object : DefaultLoader(Looper.getMainLooper(), SimpleUriLoader(uriObservable), listener) {
            override fun createDataSource(streamingRequest: StreamingRequest): IDataSource {
                // Each request gets its own DefaultHttpClient.
                return HttpDataSource(streamingRequest.uri, streamingRequest.headers, DefaultHttpClient())
            }

            override fun createBuffer(streamingRequest: StreamingRequest): Buffer {
                // The buffer always opens the factory's bufferFile, whatever the request.
                return FileBuffer(bufferFile.absolutePath)
            }
        }
    }
}
