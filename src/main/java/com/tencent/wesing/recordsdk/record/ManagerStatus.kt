/*
 * Observer callbacks plus a render report that the processors share.
 */
package com.tencent.wesing.recordsdk.record

interface ManagerStatus : ManagerStatusObserver {
    val renderReport: RenderReport
}
