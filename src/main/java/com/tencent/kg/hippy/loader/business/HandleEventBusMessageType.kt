/*
 * Holds string keys that name event bus message kinds, such as bridge, instance, bundle update and
 * smoothness reports.
 */
package com.tencent.kg.hippy.loader.business

class HandleEventBusMessageType {
    companion object {
        const val HIPPY_BRIDGE_TYPE = "HippyBridge"
        const val INSTANCE_MESSAGE_TYPE = "InstanceMessage"
        const val HPM_UPDATE_BUNDLE = "HPMUpdateBundle"
        const val PERFORMACE_REPORT_SMOOTH_SCORE = "PerformanceReportSmoothScore"
    }
}
