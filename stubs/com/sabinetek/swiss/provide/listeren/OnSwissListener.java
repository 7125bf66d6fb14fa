package com.sabinetek.swiss.provide.listeren;

/**
 * Stand-in for the Sabinetek Bluetooth-microphone SDK: told the device's connection state
 * (a(address, connected)) and when the SDK is released (a()).
 */
public interface OnSwissListener {
    void a(String address, boolean connected);

    void a();
}
