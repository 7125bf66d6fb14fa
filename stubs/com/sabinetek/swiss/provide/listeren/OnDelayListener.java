package com.sabinetek.swiss.provide.listeren;

/**
 * Stand-in for the Sabinetek Bluetooth-microphone SDK: receives the device's measured delay in ms.
 */
public interface OnDelayListener {
    void onDelay(long delay);
}
