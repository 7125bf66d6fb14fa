/*
 * Runs MediaStore queries over the external audio table through the context's content resolver,
 * returning the raw Cursor to the caller.
 */
package dordara.paradox.modules.media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.MediaStore;

/**
 * 音频文件扫描工具
 */
public class AudioMediaQuery {

    private Context context;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public AudioMediaQuery(Context context) {
        this.context = context;
    }

    /**
     * 执行查询
     *
     * @param projection 列
     * @return Cursor
     */
    public Cursor query2(String[] projection,
                  String selection,
                  String[] selectionArgs,
                  CancellationSignal cancellationSignal) {
        Uri externalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // No sort order is passed, so row order is left to the provider; the caller owns the
        // returned Cursor, which can be null, and must close it, and the cancellation signal lets
        // a running query be aborted.
        return context.getContentResolver().query(externalUri, projection, selection, selectionArgs, null, cancellationSignal);
    }
}
