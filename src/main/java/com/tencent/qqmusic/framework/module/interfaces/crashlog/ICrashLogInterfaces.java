/*
 * Declares an interface with no methods, so implementing it adds nothing.
 */
package com.tencent.qqmusic.framework.module.interfaces.crashlog;


public interface ICrashLogInterfaces {
}
