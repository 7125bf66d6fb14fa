/*
 * Holds the paints, width, gravity and overflow mode that Sentence.generateUILines lays text out
 * with. It records both text sizes at construction, so isChanged can tell Lyric when a cached
 * layout no longer matches.
 */
package com.bribetro.lyric;

import android.graphics.Paint;
import android.view.Gravity;

public class LayoutConfig {
    protected int width;
    protected Paint mainPaint;
    protected Paint measurePaint;
    protected float mainTextSize;
    protected Paint subPaint;
    protected float subTextSize;
    protected int gravity = Gravity.CENTER;
    protected boolean clipOverflow = false;

    public LayoutConfig(Paint mainPaint, Paint subPaint, int width){
        this.mainPaint = mainPaint;
        // measurePaint keeps the constructor's paint even after setMainPaint replaces mainPaint;
        // it sets the ahead offsets and is the paint that isChanged watches.
        this.measurePaint = mainPaint;
        this.subPaint = subPaint;
        this.width = width;
        mainTextSize = measurePaint.getTextSize();
        subTextSize = this.subPaint.getTextSize();
    }

    public  void setGravity(int gravity){
        this.gravity = gravity;
    }

    public void setClipOverflow(boolean clipOverflow){
        this.clipOverflow = clipOverflow;
    }

    public void setMainPaint(Paint mainPaint){
        this.mainPaint = mainPaint;
    }

    public boolean isChanged(int width, int gravity){
        return measurePaint.getTextSize() != mainTextSize
                || subPaint.getTextSize() != subTextSize
                || width != this.width
                || gravity != this.gravity;
    }
}
