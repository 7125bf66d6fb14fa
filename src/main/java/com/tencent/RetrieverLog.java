/*
 * Static logging front for the retriever classes that forwards to an ILog; every method returns
 * silently while no logger is set.
 */
package com.tencent;

/**
 * log
 * @hide
 */
public class RetrieverLog {

    private static ILog logger;


    /**
     * write error message log
     */
    public static void logErrorMessage(String tag, String msg) {
        if (null == logger) {
            return;
        }
        logger.e(tag, msg);
    }

    /**
     * write error exception message
     */
    public static void logErrorException(String tag, Throwable e) {
        if (null == logger) {
            return;
        }
        // Only the throwable's message is logged, not its stack trace.
        logger.e(tag, e.getMessage());
    }

    /**
     * write info message
     */
    public static void logInfoMessage(String tag, String msg) {
        if (null == logger) {
            return;
        }
        logger.i(tag, msg);

    }
}
