/*
 * Holds private timeout constants: a decrease step of 5 * 1000, a maximum count of 8 and a minimum
 * of 10 * 1000.
 */
package com.tencent.qqmusicplayerprocess.network.request;


public final class NetworkTimeoutConstants {

    private static final String TAG = "NetworkTimeoutStrategy";


    private static final int DECREASE_TIME = 5 * 1000;

    private static final int MAX_COUNT = 8;


    private static final int MIN_TIMEOUT = 10 * 1000;
}
