/*
 * Renders FFT bytes as vertical bars, one for each stride of bytes, anchored to the top or bottom
 * edge of the drawing area, while waveform drawing does nothing. Each bar's length comes from the
 * decibel power of a real/imaginary byte pair.
 */
package dordara.wave.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class LineVisualizerRenderer implements VisualizerRenderer {
    /**
     * Byte step between sampled pairs, which also scales the horizontal spacing of bars.
     */
    private int stride;
    private Paint paint;
    /**
     * Line endpoints, four floats (x0, y0, x1, y1) per bar, allocated on the first call from that
     * call's data length and reused afterwards.
     */
    private float[] points;
    private boolean fromTop;

    public LineVisualizerRenderer(int stride, Paint paint, boolean fromTop) {
        this.stride = stride;
        this.paint = paint;
        this.fromTop = fromTop;
    }

    @Override
    public void drawWaveform(Canvas canvas, byte[] data, Rect rect) {
    }

    @Override
    public void drawFft(Canvas canvas, byte[] data, Rect rect) {
        if (points == null) {
            points = new float[data.length * 4];
        }

        for (int i = 0; i < data.length / stride ; ++i) {
            // Bars are spaced 4 × stride pixels apart: with stride 2, bar 3 sits at x = 24 and
            // reads bytes 6 and 7.
            points[i * 4] = i * 4 * stride;
            points[i * 4 + 2] = i * 4 * stride;

            byte rfk = data[stride * i];
            byte ifk = data[stride * i + 1];
            // Power of the pair in dB: bytes 3 and 4 give 9 + 16 = 25, and 10 · log10(25) ≈ 13.98
            // truncates to 13.
            int dbValue = (int) (10 * Math.log10(rfk * rfk + ifk * ifk));

            if (fromTop) {
                points[i * 4 + 1] = 0;
                // Bar length is dB × 2 − 10, so 13 dB gives a 16 px bar hanging down from y = 0.
                points[i * 4 + 3] = dbValue * 2 - 10;
            } else {
                points[i * 4 + 1] = rect.height();
                // Mirrored case: the same 16 px bar rises from the bottom edge, from rect.height()
                // up to rect.height() − 16.
                points[i * 4 + 3] = rect.height() -  (dbValue * 2 - 10);
            }
        }

        canvas.drawLines(points, paint);
    }
}
