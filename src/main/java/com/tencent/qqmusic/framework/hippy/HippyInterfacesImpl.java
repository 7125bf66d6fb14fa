/*
 * Empty final class that implements IHippyInterfaces and adds no members.
 */
package com.tencent.qqmusic.framework.hippy;

import com.tencent.qqmusic.framework.module.interfaces.hippy.IHippyInterfaces;


public final class HippyInterfacesImpl implements IHippyInterfaces {
}
