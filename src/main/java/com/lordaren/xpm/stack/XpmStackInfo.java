package com.lordaren.xpm.stack;

public final class XpmStackInfo {
    private final int type;
    @org.b.a.e
    private final StackTraceElement[] stackTrace;

    public XpmStackInfo(int type, @org.b.a.e StackTraceElement[] stackTrace) {
        this.type = type;
        this.stackTrace = stackTrace;
    }

    public final int getType() {
        return type;
    }


    @org.b.a.e
    public final StackTraceElement[] getStackTrace() {
        return stackTrace;
    }
}
