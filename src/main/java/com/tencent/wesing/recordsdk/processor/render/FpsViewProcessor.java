/*
 * GL effect stage that feeds each processed frame to an FpsCounter and leaves the ProcessState
 * untouched; its init and release do nothing.
 */
package com.tencent.wesing.recordsdk.processor.render;

import com.tencent.intoo.effect.kit.render.EffectProcessor;
import com.tencent.intoo.effect.kit.process.ProcessState;

public class FpsViewProcessor implements EffectProcessor<ProcessState> {

    private static final String TAG = "FpsViewProcessor";

    private FpsCounter fpsCounter;

    public FpsViewProcessor() {
        this.fpsCounter = new FpsCounter();
    }

    @Override
    public void glInit() {

    }

    @Override
    public void glRelease() {

    }


    @Override
    public void glProcess(ProcessState param) {
        fpsCounter.markFrame();
        // This runs right after markFrame, so the recorded duration covers only the gap between
        // these two calls.
        fpsCounter.endFrame();
    }
}
