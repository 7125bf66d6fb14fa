package com.tencent.mtt.hippy.adapter.monitor;

/**
 * Stand-in for the Hippy SDK's monitor event (the Hippy engine is not available here): one timed
 * step of loading a page.
 */
public class HippyEngineMonitorEvent {

    public final String eventName;
    public final long startTime;
    public final long endTime;

    public HippyEngineMonitorEvent(String eventName, long startTime, long endTime) {
        this.eventName = eventName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return eventName + ":" + (endTime - startTime) + "ms";
    }
}
