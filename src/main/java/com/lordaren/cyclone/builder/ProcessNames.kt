package com.lordaren.cyclone.builder

import android.content.ComponentName
import com.lordaren.cyclone.Cyclone
import com.tencent.component.thirdpartypush.util.PushComponentUtils
import com.tencent.qqmusic.module.common.CommonExecutors

/**
 * The app's processes by name: the WNS process is the one the manifest gives the WNS adapter's
 * service (its getServiceName); with no service there is none.
 */
open class ProcessNames {

    open fun isWnsProcess(): Boolean {
        val context = CommonExecutors.getAppContext() ?: return false
        val service = Cyclone.adapter.wns.getServiceName() ?: return false
        return context.packageManager.getServiceInfo(ComponentName(context, service), 0).processName ==
            PushComponentUtils.getCurrentProcessName(context)
    }
}
