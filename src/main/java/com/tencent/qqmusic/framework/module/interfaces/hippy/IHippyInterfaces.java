/*
 * Declares an empty interface; a class implementing it gains no methods.
 */
package com.tencent.qqmusic.framework.module.interfaces.hippy;


public interface IHippyInterfaces {
}
