/*
 * Static factory whose create builds a new AndroidMediaPlayer from the given context on every
 * call.
 */
package dordara.wave;

import android.content.Context;

public class WaveFactory {
    /**
     * 通过指定设定创建新的音频后端
     */
    public static IMediaPlayer create(Context context, boolean enableValidation) {
        return new AndroidMediaPlayer(context);
    }
}
