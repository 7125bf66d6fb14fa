/*
 * Describes an outgoing request: its URL, tag, headers, an extras Bundle, optional playback status
 * and a set of flags. It crosses process boundaries as an Android Parcelable. writeToParcel and
 * readFromParcel must keep the same order: url, tag, bundle marker and bundle, header count and
 * pairs, then PlayStatus. Only those fields go into the parcel; flags, offsets, sequence and retry
 * policy come back at their initial values. Headers and extras are created on first put.
 */
package com.tencent.qqmusic.module.common.connect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RequestMsg implements Parcelable {
    /**
     * Android finds this static CREATOR by name to rebuild objects. The raw createFromParcel and
     * newArray forward to the typed helpers.
     */
    public static final Creator<RequestMsg> CREATOR = new Creator() {
        public RequestMsg createRequestMsg(Parcel parcel) {
            return new RequestMsg(parcel);
        }

        public RequestMsg[] createArray(int size) {
            return new RequestMsg[size];
        }

        public Object createFromParcel(Parcel parcel) {
            return this.createRequestMsg(parcel);
        }

        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };
    public static final String IS_COMPRESS_KEY = "isCompress";
    public String tag;
    public PlayStatus playStatus = null;
    public String url = null;
    public HashMap<String, String> headers;
    public String label;
    public boolean compressed = false;
    public boolean cached = false;
    public long timestamp = 0L;
    public boolean retryable = false;
    public boolean secure = false;
    public int priority = 0;
    public long sequence = 0L;
    public boolean keepAlive = true;
    public int version = 2;
    public int startOffset = -1;
    public int endOffset = -1;
    /**
     * Each request gets its own instance from createDefault instead of the shared
     * RetryPolicy.DEFAULT, so changing one request's policy leaves the others alone.
     */
    public RetryPolicy retryPolicy = RetryPolicy.createDefault();
    private Bundle extras;

    public RequestMsg(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public RequestMsg(String url) {
        this.url = url;
    }

    public void putHeader(String name, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }

        this.headers.put(name, value);
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void putExtra(String key, Parcelable value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }

        this.extras.putParcelable(key, value);
    }

    /**
     * Creates an empty Bundle if none exists, so a missing key returns null instead of failing.
     * After this call extras is non-null, so writeToParcel then writes marker 0 and an empty
     * bundle.
     */
    public Parcelable getExtra(String key) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }

        return this.extras.getParcelable(key);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
        parcel.writeString(this.tag);
        // 0 marks a following bundle, -1 marks none
        if (this.extras != null) {
            parcel.writeInt(0);
            parcel.writeBundle(this.extras);
        } else {
            parcel.writeInt(-1);
        }

        Set<String> keys;
        Iterator<String> iterator;
        String key;
        if (this.headers != null) {
            // The count comes before the pairs so the reader knows how many to read; -1 stands for
            // no map. HashMap order is arbitrary, but each key is written right before its value,
            // so the pairs rebuild the same entries.
            parcel.writeInt(this.headers.size());
            keys = this.headers.keySet();
            iterator = keys.iterator();

            while(iterator.hasNext()) {
                key = iterator.next();
                parcel.writeString(key);
                parcel.writeString((String)this.headers.get(key));
            }
        } else {
            parcel.writeInt(-1);
        }

        // writeParcelable accepts null and records the class name along with the contents, which
        // readParcelable needs later.
        parcel.writeParcelable(this.playStatus, flags);
    }

    public void readFromParcel(Parcel parcel) {
        this.url = parcel.readString();
        this.tag = parcel.readString();

        int bundleFlag;
        int count;
        try {
            bundleFlag = parcel.readInt();
            // Only marker 0 reads a bundle; the -1 marker leaves extras as it was, which is null
            // for an object built from a parcel.
            if (bundleFlag == 0) {
                this.extras = parcel.readBundle();
            }
        } catch (Exception ignored) {
            ;
        }

        try {
            // Headers are replaced with a fresh map before the count is read, so afterwards they
            // are never null. A count of 0 or -1 gives an empty map; a written {"A":"1"} arrives
            // as 1, "A", "1" and rebuilds one entry.
            this.headers = new HashMap();
            count = parcel.readInt();
            if (count > 0) {
                for(int i = 0; i < count; ++i) {
                    String key = parcel.readString();
                    this.headers.put(key, parcel.readString());
                }
            }
        } catch (Exception ignored) {
            ;
        }
        // Passes PlayStatus's class loader so the parcel can create the class named by
        // writeParcelable; a null that was written comes back as null.
        this.playStatus = parcel.readParcelable(PlayStatus.class.getClassLoader());
    }

    /**
     * Snapshot of playback state, parceled as four ints in fixed order: playing, progress,
     * duration, then bufferedPosition.
     */
    public static class PlayStatus implements Parcelable {
        public static final Creator<PlayStatus> CREATOR = new Creator() {
            public PlayStatus createPlayStatus(Parcel parcel) {
                return new PlayStatus(parcel);
            }

            public PlayStatus[] createArray(int size) {
                return new PlayStatus[size];
            }

            public Object createFromParcel(Parcel parcel) {
                return this.createPlayStatus(parcel);
            }

            public Object[] newArray(int size) {
                return this.createArray(size);
            }
        };
        public boolean playing;
        public int progress;
        public int duration;
        public int bufferedPosition;

        public PlayStatus(Parcel parcel) {
            this.readFromParcel(parcel);
        }

        public PlayStatus() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            // The boolean travels as the int 1 or 0; on reading, only 1 counts as true.
            if (this.playing) {
                parcel.writeInt(1);
            } else {
                parcel.writeInt(0);
            }

            parcel.writeInt(this.progress);
            parcel.writeInt(this.duration);
            parcel.writeInt(this.bufferedPosition);
        }

        public void readFromParcel(Parcel parcel) {
            this.playing = parcel.readInt() == 1;
            this.progress = parcel.readInt();
            this.duration = parcel.readInt();
            this.bufferedPosition = parcel.readInt();
        }
    }
}
