/*
 * Pairs an integer type code with a stack trace that may be null. Both fields are final, and the
 * getter returns the same array reference the constructor received.
 */
package com.lordaren.xpm.stack;

public final class XpmStackInfo {
    private final int type;
    @org.jetbrains.annotations.Nullable
    private final StackTraceElement[] stackTrace;

    public XpmStackInfo(int type, @org.jetbrains.annotations.Nullable StackTraceElement[] stackTrace) {
        this.type = type;
        this.stackTrace = stackTrace;
    }

    public final int getType() {
        return type;
    }


    @org.jetbrains.annotations.Nullable
    public final StackTraceElement[] getStackTrace() {
        return stackTrace;
    }
}
