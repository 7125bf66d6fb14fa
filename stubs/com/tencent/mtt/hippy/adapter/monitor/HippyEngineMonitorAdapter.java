package com.tencent.mtt.hippy.adapter.monitor;

/**
 * Stand-in for the Hippy SDK's engine monitor adapter (the Hippy engine is not available here).
 */
public interface HippyEngineMonitorAdapter {
}
