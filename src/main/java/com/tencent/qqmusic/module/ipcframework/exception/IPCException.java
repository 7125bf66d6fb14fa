/*
 * Exception for the IPC layer that saves a stack trace as text when it is built and appends that
 * text to every message. When a source exception is given, the text comes from that exception and
 * its direct cause; otherwise it is the call stack of the thread that built it.
 */
package com.tencent.qqmusic.module.ipcframework.exception;

public class IPCException extends Exception {

    private String message;

    private String stackTrace;

    private Exception sourceException;

    public IPCException() {
        this(null, null);
    }

    public IPCException(Exception e) {
        this(null, e);
    }

    public IPCException(String message) {
        this(message, null);
    }

    /**
     * The source exception must be stored before the trace is built, because getStackTraceString
     * reads it to choose which stack to capture.
     */
    public IPCException(String message, Exception e) {
        this.message = message;
        this.sourceException = e;
        this.stackTrace = getStackTraceString();
    }


    /**
     * Uses the message if it has non-blank text, else the source exception's string, then the
     * saved trace. For example, a message of "  " with a source exception gives that exception's
     * toString, a newline, then its frames.
     */
    public String getMessage() {
        String msg = "";

        if (this.message != null && this.message.trim().length() > 0) {
            msg += this.message + "\n";
        } else if (this.sourceException != null) {
            msg += this.sourceException.toString() + "\n";
        }
        msg += this.stackTrace;

        return msg;
    }

    public Exception getSourceException() {
        return sourceException;
    }

    private String getStackTraceString() {
        String stack = "";

        if (this.sourceException != null) {
            StackTraceElement[] elements = this.sourceException.getStackTrace();
            if (elements != null) {
                for (StackTraceElement e : elements) {
                    stack += e.toString() + "\n";
                }
            }

            // Only the direct cause is added; deeper causes in the chain are not included.
            Throwable tr = this.sourceException.getCause();
            if (tr != null) {
                StackTraceElement[] caused = tr.getStackTrace();
                if (caused != null) {
                    stack += "Caused by: " + tr.toString() + "\n";
                    for (StackTraceElement e : caused) {
                        stack += e.toString() + "\n";
                    }
                }
            }
        } else {
            try {
                StackTraceElement[] trace = Thread.currentThread().getStackTrace();
                if (trace != null && trace.length > 0) {
                    for (StackTraceElement st : trace) {
                        stack += st.toString() + "\n";
                    }
                }
            } catch (Exception e) {
                stack = "<callStackException: " + e.toString() + ">";
            }
        }

        return stack;
    }

}
