/*
 * Robolectric tests, run in native graphics mode so that views really paint into bitmaps, check
 * lyric parsing and two lyric views. The QRC, LRC and plain-text parsers are judged by the Lyric
 * they return: its type, its extra value (the offset tag) and each Sentence's text, start time,
 * duration and word spans. The view tests feed LRC lyrics into LineFeedAnimationLyricView and
 * SimpleLyricView at 400 pixels wide. They then inspect either the painted pixels or the drawText
 * calls. The drawn helper measures, lays out, idles the main looper and draws, in that order.
 */
package com.bribetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.bribetro.fake.FakeLyricParser;
import com.bribetro.lrc.LrcParser;
import com.bribetro.lyric.Lyric;
import com.bribetro.lyric.Sentence;
import com.bribetro.qrc.QrcParser;
import com.bribetro.ui.LineFeedAnimationLyricView;
import com.bribetro.ui.lyricselector.SimpleLyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** F6: the lyric library parses QRC (through its TextConverter) and LRC, and its views draw them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricLibraryTest {

    /**
     * The two sentences appear in reverse time order, so the assertions below show the parser
     * sorting them, with "Hi" at 0 ms first; the offset tag feeds lyric.extra.
     */
    private static final String QRC = "<Lyric_1 LyricType=\"1\" LyricContent=\"[offset:-180]\n"
        + "[1000,600]Hel(1000,300)lo(1300,300)\n"
        + "[0,500]Hi(0,500)\n\"/>";

    @Test
    public void qrcIsDecryptedThenParsedInTimeOrder() {
        // The converter stands in for the app's decryptor: here the "cipher" is a reversed string.
        String cipher = new StringBuilder(QRC).reverse().toString();
        // Reversing twice gives back the QRC text, so the converter hands the parser readable
        // input; under parse(true) a null converter makes the parser return null, as the last
        // assertion shows.
        Lyric lyric = new QrcParser(cipher, source -> new StringBuilder(source).reverse().toString()).parse(true);

        // The type is compared only as the number this parser sets, and extra carries the offset
        // tag's -180.
        assertEquals(20, lyric.type);
        assertEquals(-180, lyric.extra);
        assertEquals(2, lyric.sentences.size());
        Sentence first = lyric.sentences.get(0);
        assertEquals("Hi", first.text);
        Sentence second = lyric.sentences.get(1);
        assertEquals("Hello", second.text);
        // A gap under two seconds after the previous sentence's last word is closed.
        assertEquals(500, second.startTime);
        // "Hello" is tagged [1000,600] and "Hi" ends at 0+500 = 500, a 500 ms gap, so the start
        // moves back to 500 and the duration grows from 600 to 600+500 = 1100.
        assertEquals(1100, second.duration);
        assertEquals(2, second.wordSpans.size());
        // endChar 3 is the length of "Hel", where the first word ends within "Hello".
        assertEquals(3, second.wordSpans.get(0).endChar);
        // Without its converter a lyric that must be decrypted is refused.
        assertNull(new QrcParser(cipher, null).parse(true));
    }

    @Test
    public void lrcGivesOneSentencePerTimeTagLastingToTheNext() {
        // [ti:song] yields no sentence and the offset tag only sets extra; the line carrying two
        // time tags becomes two sentences, which makes three in all.
        Lyric lyric = new LrcParser("[ti:song]\n[offset:200]\n[00:01.5][00:10.00]Again\n[00:05.25]Middle\n", null).parse(false);

        assertEquals(10, lyric.type);
        assertEquals(200, lyric.extra);
        assertEquals(3, lyric.sentences.size());
        assertEquals(1500, lyric.sentences.get(0).startTime);
        // [00:01.5] reads as 1500 ms and the next tag in time, [00:05.25], as 5250 ms, so the
        // first sentence lasts 5250 - 1500 = 3750.
        assertEquals(3750, lyric.sentences.get(0).duration);
        // Sentences are ordered by time, so "Middle" at 5250 ms falls between the two copies of
        // "Again" at 1500 and 10000.
        assertEquals("Middle", lyric.sentences.get(1).text);
        assertEquals(10000, lyric.sentences.get(2).startTime);
    }

    @Test
    public void plainTextLyricKeepsSingerTagsOnlyBeforeTheirLines() {
        // The blank line between the two text lines yields no sentence, as the joined result below
        // shows.
        Lyric lyric = new FakeLyricParser("Song title\n[A]\n[B]\nfirst line\n\nsecond line\n[C]\n", null).parse(false);

        assertEquals(40, lyric.type);
        // "[A]" is followed by another tag and "[C]" by nothing, so only "[B]" stays.
        assertEquals("Song title|B|first line|second line", join(lyric));
    }

    /**
     * Joins the sentence texts with "|" so the whole list can be compared as one string; the
     * separator is added only after some text exists, so it would also be left out after a leading
     * empty sentence.
     */
    private static String join(Lyric lyric) {
        StringBuilder text = new StringBuilder();
        for (Sentence sentence : lyric.sentences) {
            text.append(text.length() > 0 ? "|" : "").append(sentence.text);
        }
        return text.toString();
    }

    @Test
    public void lineFeedViewMadeInCodeDrawsALyric() {
        // The one-argument constructor is the one the app's Hippy view uses.
        LineFeedAnimationLyricView view = new LineFeedAnimationLyricView(RuntimeEnvironment.getApplication());
        // The progress value 2500 lies after the second line's 2000 ms tag, so the second line is
        // the current one when drawn.
        Lyric lyric = new LrcParser("[00:00.00]First line\n[00:02.00]Second line\n", null).parse(false);
        view.setLyric(lyric);
        view.updateProgress(2500);
        Bitmap bitmap = drawn(view);
        assertNotNull(view.findViewById(LyricR.id.inner_lyric_view));
        int drawn = 0;
        // Every second pixel is sampled in each direction, 200 by 150 points; the bitmap starts
        // fully transparent, so any non-zero pixel is lyric text.
        for (int y = 0; y < 300; y += 2) {
            for (int x = 0; x < 400; x += 2) {
                drawn += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue("lyric text drawn", drawn > 0);
    }

    @Test
    public void lineFeedViewHighlightsTheLineAtTheTimeLessTheOffset() {
        LineFeedAnimationLyricView view = new LineFeedAnimationLyricView(RuntimeEnvironment.getApplication());
        // A red highlight lets the sung line be told apart from the others by comparing colour
        // channels below.
        view.setHColor(Color.RED);
        view.setLyric(new LrcParser("[offset:500]\n[00:00.00]First line\n[00:02.00]Second line\n[00:04.00]Third line\n", null).parse(false));
        // 2600 less the offset is 2100: the second line is sung, the first is not.
        view.updateProgress(2600);
        Bitmap bitmap = drawn(view);
        int firstText = -1;
        int firstRed = -1;
        // Rows are scanned from the top until the first row holding a strongly red pixel, while
        // firstText keeps the first row with any pixel at all.
        for (int y = 0; y < 300 && firstRed < 0; y++) {
            for (int x = 0; x < 400; x++) {
                int pixel = bitmap.getPixel(x, y);
                firstText = firstText < 0 && pixel != 0 ? y : firstText;
                // Red must exceed green by more than 100, so pixels whose red and green are close
                // don't count as highlight.
                firstRed = Color.red(pixel) - Color.green(pixel) > 100 ? y : firstRed;
            }
        }
        // The highlight must start more than 10 rows below the first drawn text, so an
        // unhighlighted first line is drawn above the highlighted second.
        assertTrue("first line drawn at " + firstText + ", highlight at " + firstRed, firstText >= 0 && firstRed > firstText + 10);
    }

    @Test
    public void selectorLyricDrawsEveryLineWithinItsMeasuredHeightWhileOneIsPlaying() {
        SimpleLyricView view = new SimpleLyricView(RuntimeEnvironment.getApplication(), null);
        // A font size of 40 makes each line tall, so a height too small for three lines shows up
        // in the baseline check.
        view.setFontTRSize(40);
        view.setLyric(new LrcParser("[00:00.00]One\n[00:02.00]Two\n[00:04.00]Three\n", null).parse(false));
        // The time 500 falls in the first line's span of 0 to 2000 ms, which makes "One" the
        // playing line.
        view.onRefresh(500);
        // A height spec of 0 is UNSPECIFIED with no size, so the view picks its height from its
        // own content.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 400, view.getMeasuredHeight());
        List<Float> baselines = new ArrayList<>();
        // This canvas records each drawText baseline and draws nothing; the bitmap only backs the
        // canvas.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
            }
        });
        assertEquals(3, baselines.size());
        // The last baseline must fit inside the measured height, so that height covers all three
        // lines while one of them is playing.
        assertTrue(baselines + " within " + view.getMeasuredHeight(), baselines.get(2) <= view.getMeasuredHeight());
    }

    @Test
    public void selectorLyricLaysOutALyricSetAfterLayout() {
        SimpleLyricView view = new SimpleLyricView(RuntimeEnvironment.getApplication(), null);
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.setLyric(new LrcParser("[00:00.00]One\n", null).parse(false));
        view.measure(width, 0);
        view.layout(0, 0, 400, view.getMeasuredHeight());
        int oneLine = view.getMeasuredHeight();
        // Setting a longer lyric after layout must change the next measure: three lines have to
        // measure more than twice the one-line height.
        view.setLyric(new LrcParser("[00:00.00]One\n[00:02.00]Two\n[00:04.00]Three\n", null).parse(false));
        view.measure(width, 0);
        assertTrue(view.getMeasuredHeight() + " after " + oneLine, view.getMeasuredHeight() > oneLine * 2);
    }

    /**
     * Exact 400 by 300 specs fix the size; idling the main looper runs work the view posted during
     * layout before the draw; and the new ARGB_8888 bitmap starts with all-zero pixels, which the
     * pixel checks rely on.
     */
    private static Bitmap drawn(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
