package com.tencent.qqmusic.framework.utils;

/**
 * The distribution channel the app was built for (assets/env/channel.json, read by
 * PhoneInfoUtil): its numeric id and its name.
 */
public class Channel {

    private long id;
    private String channel;
    private String desc;

    public Channel(long id, String channel, String desc) {
        this.id = id;
        this.channel = channel;
        this.desc = desc;
    }

    public long getId() {
        return id;
    }

    public long getChannelId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }
}
