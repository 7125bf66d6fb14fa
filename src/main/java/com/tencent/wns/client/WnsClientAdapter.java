package com.tencent.wns.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lordaren.cyclone.builder.adapter.PushReportBean;
import com.lordaren.cyclone.builder.adapter.WnsAdapter;
import com.lordaren.device.DeviceStat;
import com.tencent.base.AppContext;
import com.tencent.component.thirdpartypush.util.ModelHelper;
import com.tencent.component.thirdpartypush.vivo.VivoPushManager;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.PushReportData;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.ResponseCallbacks;
import com.tencent.wns.service.WnsMain;
import com.tencent.wns.util.DeviceInfo;

import java.util.ArrayList;

/**
 * The request framework's long-connection adapter over the WNS client: it sets up the base and
 * device libraries' context, starts and binds the WNS service, binds the signed-in user's uid to
 * it, and hands the phone maker's push token and the push reports to it.
 */
public class WnsClientAdapter extends WnsAdapter {

    /** A bind's answer only ends the call: the service holds a bind until it has a session of its own. */
    private static final ResponseCallbacks.ChannelCallback BIND_DONE = new ResponseCallbacks.ChannelCallback() {
        @Override
        public void onChannelResult(BundleWrapper.BindInfo bindInfo, BundleWrapper.DescResult result) {
        }
    };

    private volatile WnsClient client;
    private volatile String boundUid;

    @Override
    public void initContext(Context context) {
        AppContext.init(context);
        DeviceStat.getInstance().init(context);
    }

    @Override
    public void init() {
        int versionCode = 0;
        try {
            Context context = AppContext.getContext();
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        client = new WnsClient(new Client(0, 0, Build.MODEL, "Android " + Build.VERSION.RELEASE,
                DeviceInfo.getUdid(), versionCode, "karaoke", "", "1.0.0", 25, 0));
        client.startServiceWithCallback(null);
    }

    /** The user's uid is bound to the service's session, so what is registered there is for that user. */
    @Override
    public void bindUid(String uid) {
        WnsClient current = client;
        if (current == null) {
            return;
        }
        boundUid = uid;
        current.bindUser(uid, true, BIND_DONE);
    }

    /** The uid bound last is unbound from the session. */
    @Override
    public void unbindUid() {
        WnsClient current = client;
        String uid = boundUid;
        if (current == null || uid == null) {
            return;
        }
        boundUid = null;
        current.bindUser(uid, false, BIND_DONE);
    }

    /**
     * The token goes to the service under its maker's token type (1 Xiaomi, 2 Huawei, 3 Oppo,
     * 4 vivo), chosen as ThirdPartyPushBinder chose the token.
     */
    @Override
    public void registerPushToken(String token) {
        WnsClient current = client;
        if (current == null) {
            return;
        }
        int type;
        if (ModelHelper.isEmuiOver3()) {
            type = 2;
        } else if (ModelHelper.isXiaomiDevice()) {
            type = 1;
        } else if (ModelHelper.isColorOsSupported()) {
            type = 3;
        } else if (VivoPushManager.isSupported()) {
            type = 4;
        } else {
            return;
        }
        current.reportError(type, token);
    }

    /** A push's arrival, click or block goes to the service's push report. */
    @Override
    public void reportPush(PushReportBean bean) {
        WnsClient current = client;
        if (current == null) {
            return;
        }
        PushReportData data = new PushReportData();
        data.reportType = bean.reportType;
        data.pushId = bean.id;
        data.sendTime = (int) bean.sendTime;
        data.clientTime = (int) bean.clientTime;
        data.tag = bean.tag;
        data.platform = bean.platform;
        data.blockedReason = bean.blockedReason;
        ArrayList<PushReportData> reports = new ArrayList<>();
        reports.add(data);
        current.reportPushElements(reports);
    }

    @Override
    public Class<?> getServiceName() {
        return WnsMain.class;
    }
}
