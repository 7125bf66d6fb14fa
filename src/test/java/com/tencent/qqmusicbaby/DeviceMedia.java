package com.tencent.qqmusicbaby;

import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's media, for ./start and the tests that use it. Robolectric's MediaExtractor,
 * MediaCodec and MediaPlayer know only the media they are told about; this tells them about each
 * file the app opens, as a device reads it: 16-bit PCM WAV (an audio track of raw PCM, which its
 * decoder hands on as it is) and YUV4MPEG2 video (a video track of its frames). Other files stay
 * unknown to them. Its speaker and microphone (which hears silence) take their time, as a device's do,
 * and its display gives a TextureView laid out in a window its surface.
 */
@Implements(MediaExtractor.class)
public class DeviceMedia extends ShadowMediaExtractor {

    private static final Set<String> known = ConcurrentHashMap.newKeySet();

    @Implementation
    @Override
    protected void setDataSource(String path) {
        File file = new File(path);
        if (known.add(path + " " + file.length() + " " + file.lastModified())) {
            Object[] track = read(file);
            if (track != null) {
                addTrack(DataSource.toDataSource(path), (MediaFormat) track[0], (byte[]) track[1]);
                ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
            }
        }
        super.setDataSource(path);
    }

    /** The time of the sample at the selected track's read position; -1 at its end. */
    @Implementation
    protected long getSampleTime() {
        int track = getSampleTrackIndex();
        int at = track < 0 ? 0 : ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[track];
        if (track < 0 || at >= length(track)) {
            return -1;
        }
        MediaFormat format = getTrackFormat(track);
        return at / unit(format) * 1_000_000L / perSecond(format);
    }

    /** Moves the selected track's read position to the sample at that time. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        int track = getSampleTrackIndex();
        if (track >= 0) {
            MediaFormat format = getTrackFormat(track);
            long at = timeUs * perSecond(format) / 1_000_000L * unit(format);
            ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[track] = (int) Math.min(at, length(track));
        }
    }

    private int length(int track) {
        Object info = ((java.util.List<?>) ReflectionHelpers.getField(this, "tracks")).get(track);
        return ((byte[]) ReflectionHelpers.getField(info, "sampleData")).length;
    }

    /** The bytes of one sample: an audio frame, or a video picture. */
    private static int unit(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME).startsWith("audio/")
            ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2
            : format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2;
    }

    private static int perSecond(MediaFormat format) {
        return format.getInteger(format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? MediaFormat.KEY_SAMPLE_RATE : MediaFormat.KEY_FRAME_RATE);
    }

    /** The device's media players, speaker and microphone, as above (its extractors are this shadow). */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(DeviceMedia::mediaInfo);
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
            pace(data.length, format.getSampleRate() * format.getChannelCount() * 2));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                Arrays.fill(audioData, offset, offset + size, (byte) 0);
                pace(size, record.getSampleRate() * record.getChannelCount() * 2);
                return size;
            }
        });
    }

    private static void pace(int bytes, int bytesPerSecond) {
        try {
            Thread.sleep(bytes * 1000L / bytesPerSecond);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * What a MediaPlayer is told of a file the device can read: its length, and for a video that
     * its first picture shows.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        Object[] track = read(new File(name.startsWith("file:") ? Uri.parse(name).getPath() : name));
        if (track == null) {
            return null;
        }
        MediaFormat format = (MediaFormat) track[0];
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo((int) (format.getLong(MediaFormat.KEY_DURATION) / 1000), 0);
        if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        return info;
    }

    /**
     * The display gives each TextureView laid out in the window its surface, as its renderer does
     * when it first draws one.
     */
    static void surfaces(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            if (!texture.isAvailable() && texture.getSurfaceTextureListener() != null
                    && texture.isAttachedToWindow() && texture.getWidth() > 0) {
                SurfaceTexture surface = new SurfaceTexture(false);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The file's track: its format and its samples; null for a file the device can't read. */
    private static Object[] read(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
        String head = new String(bytes, 0, Math.min(bytes.length, 64), StandardCharsets.ISO_8859_1);
        if (head.startsWith("RIFF") && head.startsWith("WAVE", 8)) {
            ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            int channels = b.getShort(22);
            int rate = b.getInt(24);
            for (int at = 12; at + 8 <= bytes.length; at += 8 + b.getInt(at + 4)) {
                if ("data".equals(new String(bytes, at, 4, StandardCharsets.ISO_8859_1))) {
                    byte[] pcm = Arrays.copyOfRange(bytes, at + 8, Math.min(bytes.length, at + 8 + b.getInt(at + 4)));
                    MediaFormat format = MediaFormat.createAudioFormat("audio/raw", rate, channels);
                    format.setLong(MediaFormat.KEY_DURATION, pcm.length * 1_000_000L / (rate * channels * 2));
                    return new Object[] {format, pcm};
                }
            }
        } else if (head.startsWith("YUV4MPEG2 ")) {
            int end = head.indexOf('\n');
            int width = 0;
            int height = 0;
            int[] rate = {25, 1};
            for (String field : head.substring(10, end).split(" ")) {
                if (field.startsWith("W")) {
                    width = Integer.parseInt(field.substring(1));
                } else if (field.startsWith("H")) {
                    height = Integer.parseInt(field.substring(1));
                } else if (field.startsWith("F")) {
                    rate = Arrays.stream(field.substring(1).split(":")).mapToInt(Integer::parseInt).toArray();
                }
            }
            int frameSize = width * height * 3 / 2;
            java.io.ByteArrayOutputStream frames = new java.io.ByteArrayOutputStream();
            for (int at = end + 1; at + 6 + frameSize <= bytes.length; at += 6 + frameSize) {
                frames.write(bytes, at + 6, frameSize);
            }
            MediaFormat format = MediaFormat.createVideoFormat("video/raw", width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, rate[0] / rate[1]);
            format.setLong(MediaFormat.KEY_DURATION, frames.size() / frameSize * 1_000_000L * rate[1] / rate[0]);
            return new Object[] {format, frames.toByteArray()};
        }
        return null;
    }
}
