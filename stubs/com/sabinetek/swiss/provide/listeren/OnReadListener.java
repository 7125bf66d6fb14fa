package com.sabinetek.swiss.provide.listeren;

/**
 * Stand-in for the Sabinetek Bluetooth-microphone SDK (not available here): receives the PCM the
 * device records (a(data, time)) and the end of reading (a()).
 */
public interface OnReadListener {
    void a(byte[] data, long time);

    void a();
}
