/*
 * Wraps a KaraMixer that combines an accompaniment buffer and a vocal buffer into one output
 * buffer under the held MixConfig. init must run before mixing: it builds the mixer from the
 * config and clears isReleased, while release destroys the mixer and sets the flag again.
 * setMixConfig copies values into the existing config object, and that same object is handed to
 * the mixer on every mix call, so a new setting takes effect on the next buffer. Mixing, reset and
 * release are synchronized on the instance.
 */
package com.tencent.wesing.media;

import com.tencent.component.utils.LogUtil;
import com.tencent.karaoke.audiobasesdk.KaraMixer;
import com.tencent.karaoke.audiobasesdk.MixConfig;

public class BaseAudioEffectController implements AudioProcessor{
    private static final String TAG = "BaseAudioEffectController";

    /**
     * Starts true, so the object counts as released until init runs; volatile so checks made
     * outside a synchronized method still see the latest value.
     */
    protected volatile boolean isReleased = true;

    // 混音控制参数
    protected MixConfig mixConfig = new MixConfig();

    //混音句柄
    protected KaraMixer mixer;

    public void init(){
        mixer = new KaraMixer();
        mixer.init(mixConfig);

        isReleased = false;
    }

    public synchronized void release() {
        LogUtil.d(TAG, "release begin.");
        isReleased = true;

        if (null != mixer) {
            mixer.destory();
        }
        mixer = null;

    }

    //////////////////////////mix////////////////////////////////
    public void setMixConfig(MixConfig mixConfigParam) {
        LogUtil.d(TAG, "setMix -> " + mixConfigParam);
        // Copies field by field instead of keeping the caller's object, so later edits to
        // mixConfigParam do not leak into mixing.
        mixConfig.channel = mixConfigParam.channel;
        mixConfig.leftVolum = mixConfigParam.leftVolum;
        mixConfig.rightDelay = mixConfigParam.rightDelay;
        mixConfig.rightVolum = mixConfigParam.rightVolum;
        mixConfig.sampleRate = mixConfigParam.sampleRate;
        mixConfig.mIsAcapella = mixConfigParam.mIsAcapella;
    }

    public MixConfig getMixConfig() {
        return mixConfig;
    }

    protected synchronized int mixAudio(AudioBuffer obb,AudioBuffer mic,AudioBuffer out){
        // This only logs; after release the mixer is null, so the call falls through and returns
        // -1.
        if (isReleased ){
            LogUtil.w(TAG, "processAudioData -> has release");
        }

        byte[] originRecSrc1 = obb.data;
        int originCount1 = obb.size;
        byte[] originRecSrc2 = mic.data;
        int originCount2 = mic.size;

        int ret = -1;
        if (null != mixer) {
            MixConfig tmpMixConfig = mixConfig;
            ret = mixer.mix(originRecSrc1, originCount1, originRecSrc2, originCount2, out.data, out.data.length, tmpMixConfig);
            if (ret >= 0) {
                // On success out.size becomes the byte count the mixer reports; on a negative
                // result out.size keeps its previous value.
                out.size = ret;
            } else {
                LogUtil.d(TAG, "processAudioData -> mix failed:" + ret + ", obbCount : " + originCount1 + ", micCount : " + originCount2);
            }
        }
        return ret;
    }

    @Override
    public int processAudioData(AudioBuffer obb, AudioBuffer mic, AudioBuffer out) {
        return mixAudio(obb,mic,out);
    }

    @Override
    public int getDelay(AudioBuffer obb) {
        return 0;
    }
    @Override
    public synchronized void reset() {
        // Skips the mixer reset once released, since the mixer has been destroyed.
        if (isReleased) {
            return;
        }

        if (mixer != null) {
            mixer.reset();
        }
    }

    @Override
    public void onFinish(){

    }
}
