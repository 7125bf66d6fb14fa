/*
 * Groups one constant integer resource id in a nested holder class that cannot be instantiated.
 */
package com.tencent.blackkey.bootstrap;

public final class AppResourceIds
{
    private AppResourceIds()
    {
    }

    public static final class StringResources
    {
        public static final int app_name = 2131558447;

        private StringResources()
        {
        }
    }
}
