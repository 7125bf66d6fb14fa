/*
 * Holds process-wide flags; volatile makes one thread's writes visible to other threads.
 */
package com.tencent.karaoke.country.state;

public class StateFlags {

    public static final int STATE_VERSION = 1;

    public static volatile boolean debugMode = false;

    public static volatile boolean initialized = false;

}
