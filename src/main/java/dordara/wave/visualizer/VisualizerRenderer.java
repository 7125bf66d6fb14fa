package dordara.wave.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * VisualizerView calls both on its offscreen canvas with rect spanning the whole view from 0,0.
 */
public interface VisualizerRenderer {
    /**
     * 绘制波形
     *
     * @param canvas 画布
     * @param data   波形数据
     * @param rect   绘制区域
     */
    void drawWaveform(Canvas canvas, byte[] data, Rect rect);

    /**
     * 绘制音谱线
     *
     * @param canvas 画布
     * @param data   音谱数据
     * @param rect   绘制区域
     */
    void drawFft(Canvas canvas, byte[] data, Rect rect);
}
