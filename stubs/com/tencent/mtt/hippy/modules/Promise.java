package com.tencent.mtt.hippy.modules;

/**
 * Stand-in for the Hippy SDK's Promise (the Hippy engine is not available here): settles the JS
 * side's pending call.
 */
public interface Promise {

    void resolve(Object value);

    void reject(Object error);
}
