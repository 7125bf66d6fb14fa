package com.lordaren.cyclone;

import java.io.File;

/**
 * Constants of the request stack's own logs; the app points LOG_DIR at its files when it starts
 * the stack.
 */
public final class ClientConstants {

    /** Directory (ending in a separator) the network log files go to. */
    public static String LOG_DIR = System.getProperty("java.io.tmpdir") + File.separator + "cyclone" + File.separator;

    /** Version written at the top of each network log file. */
    public static int VERSION = 1;

    /** Full stack traces in the network log. */
    public static boolean DEBUG = false;

    /** Logs the body of every CGI response. */
    public static boolean logResponseData = false;

    private ClientConstants() {
    }
}
