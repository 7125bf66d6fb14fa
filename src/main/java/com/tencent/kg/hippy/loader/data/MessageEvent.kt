package com.tencent.kg.hippy.loader.data

/**
 * The loader's EventBus message: a name ("InstanceMessage", "HippyBridge", "HPMUpdateBundle",
 * "PerformanceReportSmoothScore") and its payload.
 */
class MessageEvent(val name: String, val data: Any)
