/*
 * Sticky event carrying a subclass-defined event type and a SUCCESS (1) or FAIL (-1) update
 * result.
 */
package com.tencent.blackkey.common.frameworks.config;

public class ConfigEvent
{
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;
    public final int event;
    public final int result;

    ConfigEvent(int event, boolean result)
    {
        this.event = event;
        this.result = result ? SUCCESS : FAIL;
    }
}
