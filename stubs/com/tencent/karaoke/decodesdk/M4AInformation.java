package com.tencent.karaoke.decodesdk;

/**
 * Stand-in for the karaoke decode SDK (native, not available here): what a decoder reports about
 * its source. Duration in milliseconds.
 */
public class M4AInformation {
    private int duration;
    private int sampleRate;
    private int channels;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "M4AInformation{duration=" + duration + ", sampleRate=" + sampleRate + ", channels=" + channels + '}';
    }
}
