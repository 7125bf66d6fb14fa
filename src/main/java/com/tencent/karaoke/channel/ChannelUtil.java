package com.tencent.karaoke.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.base.AppContext;

/**
 * The distribution channel the app was built for: the integer meta-data "CHANNEL" of the
 * application in the manifest, 0 when there is none.
 */
public class ChannelUtil {
    private static Integer channel;

    public static int getChannel() {
        if (channel == null) {
            Context context = AppContext.getContext();
            if (context == null) {
                return 0;
            }
            int value = 0;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    value = info.metaData.getInt("CHANNEL", 0);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            channel = value;
        }
        return channel;
    }
}
