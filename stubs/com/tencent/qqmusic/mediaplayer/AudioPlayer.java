// Stand-in for the vendor audio engine's player (com.tencent.qqmusic.mediaplayer): it decodes
// nothing and renders no sound. It reads the data source it is given at the media's byte rate
// (from a WAV header or an MP3 frame header, 128 kbps otherwise) and reports position, duration
// and state as a player would.
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.mediaplayer.upstream.FileDataSource;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;

import java.io.IOException;

/**
 * Simulates playback on one daemon thread started by prepare(). The thread opens the source,
 * derives the duration from the size and byte rate, and every 20 ms moves readPosition by the
 * elapsed time times the byte rate. It fires the callbacks, and completes when reads run out or
 * reach the size.
 */
public class AudioPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 7;

    private static final int[] MP3_BITRATES_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final long DEFAULT_BYTE_RATE = 128 * 1000 / 8;
    private static final int TICK_MS = 20;

    private final PlayerCallback callback;
    private IDataSource dataSource;
    private volatile int state = STATE_IDLE;
    private volatile long positionMs;
    private volatile long durationMs;
    private volatile long readPosition;
    private long size;
    private long byteRate = DEFAULT_BYTE_RATE;
    private long dataOffset;
    private Thread thread;
    private volatile boolean released;
    private volatile boolean startWhenPrepared;
    private float volume = 1f;

    public AudioPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setDataSource(String path) {
        setDataSource(new FileDataSource(path));
    }

    public void setDataSource(IDataSource source) {
        this.dataSource = source;
    }

    /**
     * Only the louder channel is stored, and nothing reads volume afterwards, so this stub's
     * output never changes with it, unlike a real player, whose setVolume changes loudness.
     */
    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }

    public synchronized void prepare() {
        if (thread != null || dataSource == null) {
            return;
        }
        setState(STATE_PREPARING);
        thread = new Thread(this::run, "AudioPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void start() {
        if (state == STATE_IDLE || state == STATE_PREPARING) {
            startWhenPrepared = true;
            prepare();
        } else if (state == STATE_PREPARED || state == STATE_PAUSED) {
            setState(STATE_STARTED);
        }
    }

    public synchronized void pause() {
        if (state == STATE_STARTED) {
            setState(STATE_PAUSED);
        } else {
            startWhenPrepared = false;
        }
    }

    public synchronized void stop() {
        if (state != STATE_ERROR && state != STATE_IDLE) {
            setState(STATE_STOPPED);
        }
    }

    public void release() {
        released = true;
        stop();
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    public void seekTo(int ms) {
        positionMs = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        return durationMs;
    }

    /** Bytes of the data source read so far. */
    public long getReadPosition() {
        return readPosition;
    }

    /** Maps a play position (seconds) to the byte offset where it lies. */
    public SeekTable createSeekTable() {
        final long rate = byteRate;
        final long offset = dataOffset;
        return timeSecond -> offset + timeSecond * rate;
    }

    public int getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            callback.onStateChanged(this, newState);
        }
    }

    private void run() {
        try {
            dataSource.open();
            size = dataSource.getSize();
            readHeader();
            durationMs = size > dataOffset ? (size - dataOffset) * 1000 / byteRate : 0;
            synchronized (this) {
                if (released) {
                    return;
                }
                setState(STATE_PREPARED);
            }
            callback.onPrepared(this);
            synchronized (this) {
                if (startWhenPrepared && state == STATE_PREPARED) {
                    setState(STATE_STARTED);
                }
            }
            byte[] buffer = new byte[8192];
            long last = System.currentTimeMillis();
            while (!released && state != STATE_STOPPED) {
                Thread.sleep(TICK_MS);
                long now = System.currentTimeMillis();
                if (state != STATE_STARTED) {
                    last = now;
                    continue;
                }
                long target = dataOffset + (positionMs + (now - last)) * byteRate / 1000;
                last = now;
                if (readPosition < target - byteRate || readPosition > target) {
                    readPosition = Math.max(dataOffset, target - buffer.length);
                }
                boolean end = false;
                while (readPosition < target) {
                    int read = dataSource.readAt(readPosition, buffer, 0, (int) Math.min(buffer.length, target - readPosition));
                    if (read < 0) {
                        end = true;
                        break;
                    }
                    readPosition += read;
                }
                positionMs = (readPosition - dataOffset) * 1000 / byteRate;
                if (end || (size > 0 && readPosition >= size)) {
                    positionMs = durationMs;
                    setState(STATE_COMPLETED);
                    callback.onCompletion(this);
                    break;
                }
            }
        } catch (InterruptedException e) {
            // released
        } catch (Throwable e) {
            if (!released) {
                setState(STATE_ERROR);
                callback.onError(this, 91, 0, e);
            }
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void readHeader() throws IOException {
        byte[] head = new byte[64];
        int read = Math.max(dataSource.readAt(0, head, 0, head.length), 0);
        AudioFormat.AudioType type = AudioFormat.AudioType.of(head, read);
        if (type == AudioFormat.AudioType.WAV && read >= 44) {
            long rate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (long) (head[31] & 0xff) << 24;
            if (rate > 0) {
                byteRate = rate;
                dataOffset = 44;
            }
        } else if (type == AudioFormat.AudioType.MP3) {
            for (int i = 0; i + 2 < read; i++) {
                if ((head[i] & 0xff) == 0xff && (head[i + 1] & 0xe0) == 0xe0) {
                    int kbps = MP3_BITRATES_KBPS[(head[i + 2] >> 4) & 0x0f];
                    if (kbps > 0) {
                        byteRate = kbps * 1000L / 8;
                    }
                    break;
                }
            }
        }
    }
}
