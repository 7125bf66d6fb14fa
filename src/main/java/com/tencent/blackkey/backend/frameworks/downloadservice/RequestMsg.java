/*
 * Carries one download request: a url, headers in params, extras in a Bundle, optional playback
 * state, and flags that DownloadService copies into the downloader request. As a Parcelable it
 * writes only url, tag, the bundle, params and playStatus, so the other flags return to their
 * defaults on the receiving side. writeToParcel and readFromParcel must keep the same field order.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class RequestMsg implements Parcelable {
    public static final String KEY_IS_COMPRESS = "isCompress";
    public PlayStatus playStatus = null;
    public String url;
    public String tag;
    public String taskName;
    public HashMap<String,String> params;
    public boolean streamMode = false;
    public boolean forceRestart = false;
    public long rangeStart = 0;
    public boolean skipCheck = false;
    public boolean autoRetry = false;
    public long fileSize = 0;
    public boolean overwrite = true;
    /**
     * DownloadService uses this as the attempt count only for values 1 and 4; the default 2 also
     * ends up as 2 attempts.
     */
    public int networkType = 2;
    public boolean reportProgress = true;
    public boolean isBlocking = false;
    private Bundle bundle;
    /**
     * Rebuilds a message from data written by writeToParcel, in the same order.
     */
    public RequestMsg(Parcel in) {
        url = null;
        readFromParcel(in);
    }

    public RequestMsg(String url_) {
        url = url_;
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value.
     */
    public void putParam(String key, String value) {
        if (null == params) {
            params = new HashMap<String, String>();
        }
        params.put(key,value);
    }

    public HashMap<String,String> getParams(){
        return params;
    }

    public String getUrl(){
        return url;
    }

    public void setUrl(String url_){
        url = url_;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void putExtra(String key, Parcelable parcelable) {
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putParcelable(key, parcelable);
    }

    /**
     * Creates an empty bundle if none exists, so getBundle is non-null afterwards and that bundle
     * is then written to parcels.
     */
    public Parcelable getExtra(String key) {
        if (null == bundle) {
            bundle = new Bundle();
        }
        return bundle.getParcelable(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(tag);
        // A leading 0 marks a following bundle and -1 marks none; readFromParcel reads the bundle
        // only after a 0.
        if (null != bundle) {
            dest.writeInt(0);
            dest.writeBundle(bundle);
        } else {
            dest.writeInt(-1);
        }

        if (null != params) {
            // Params go out as a count followed by key and value pairs, or as -1 when the map is
            // null; a reader treats -1 and 0 alike and ends with an empty map.
            dest.writeInt(params.size());
            for (String key : params.keySet()) {
                dest.writeString(key);
                dest.writeString(params.get(key));
            }
        } else {
            dest.writeInt(-1);
        }
        dest.writeParcelable(playStatus, flags);
    }

    public void readFromParcel(Parcel src) {
        url = src.readString();
        tag = src.readString();
        // Exceptions while reading the bundle or params are swallowed, keeping whatever was read
        // so far; params is non-null after this method either way.
        try {
            if (0 == src.readInt()) {
                bundle = src.readBundle(RequestMsg.class.getClassLoader());
            }
        } catch (Exception e) {
        }
        try {
            params = new HashMap<String, String>();
            int len = src.readInt();
            if (len > 0) {
                for (int i = 0; i < len; ++i) {
                    params.put(src.readString(), src.readString());
                }
            }
        } catch (Exception e) {
        }
        playStatus = src.readParcelable(PlayStatus.class.getClassLoader());
    }

    public static final Creator<RequestMsg> CREATOR = new Creator<RequestMsg>() {

        public RequestMsg createFromParcel(Parcel in) {
            return new RequestMsg(in);
        }

        public RequestMsg[] newArray(int size) {
            return new RequestMsg[size];
        }

    };
    /**
     * Playback snapshot written as four ints: playing as 1 or 0, then position, duration and
     * buffered. readFromParcel reads them back in that order, and any first value other than 1
     * reads as not playing.
     */
    public static class PlayStatus implements Parcelable {

        public boolean playing;
        public int position;
        public int duration;
        public int buffered;

        public PlayStatus(Parcel in) {
            readFromParcel(in);
        }

        public PlayStatus() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            if (playing) {
                out.writeInt(1);
            } else {
                out.writeInt(0);
            }
            out.writeInt(position);
            out.writeInt(duration);
            out.writeInt(buffered);
        }

        public void readFromParcel(Parcel src) {
            playing = (src.readInt() == 1);
            position = src.readInt();
            duration = src.readInt();
            buffered = src.readInt();
        }

        public static final Creator<PlayStatus> CREATOR = new Creator<PlayStatus>() {

            public PlayStatus createFromParcel(Parcel in) {
                return new PlayStatus(in);
            }

            public PlayStatus[] newArray(int size) {
                return new PlayStatus[size];
            }

        };
    };

}
