/*
 * Declares the client-side WNS service contract: bind callbacks, a status listener, server
 * endpoint and foreground settings, and per-command channel registration. It also covers sending
 * requests with result callbacks, opening HTTP-style connections, and reporting errors and push
 * data. The constants give the HTTP header keys for command and result and the integer codes for
 * message types.
 */
package com.tencent.wns.client.inte;

import android.os.IInterface;

import com.tencent.wns.data.PushReportData;
import com.tencent.wns.ipc.ResponseCallbacks;

import java.net.MalformedURLException;
import java.util.ArrayList;

public interface WnsService {
    public static final String HTTP_REQCMD_KEY = "wns-http-reqcmd";
    public static final String HTTP_RESULT_KEY = "wns-http-result";
    /**
     * 503 matches the standard HTTP Service Unavailable status.
     */
    public static final int SERVICE_UNAVAILABLE_CODE = 503;

    public interface BindCallback {
        /**
         * callback used when wns service bounded
         *
         * @param iInterface
         */
        void onServiceBound(IInterface iInterface);
    }

    public interface MessageType {
        public static final int TYPE_REQUEST = 0;
        public static final int TYPE_RESPONSE = 1;
        public static final int TYPE_PUSH = 2;
        public static final int TYPE_HEARTBEAT = 3;
        public static final int TYPE_LOGIN = 4;
        public static final int TYPE_LOGOUT = 5;
        public static final int TYPE_SYNC = 6;
    }

    /**
     * Connection states that a StatusListener receives as an old/new pair through onStatusChanged.
     */
    public enum WnsSDKStatus {
        Disconnected("Disconnected"),
        NeedAuthWifi("NeedAuthWifi"),
        Connecting("Connecting"),
        Connected("Connected");

        /**
         * toString returns this label, which for every value equals the constant's own name.
         */
        private String name = "";

        private WnsSDKStatus(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }
    }

    public interface StatusListener {
        public abstract void onStatusChanged(WnsSDKStatus oldStat, WnsSDKStatus newStat);
    }

    public void addBindCallback(BindCallback bindCallback) ;

    public void setForeground(boolean foreground);

    public void setStatusListener(StatusListener statusListener);

    public void setServerPort(String serverHost, int serverPort);

    public long getWid() ;

    /**
     * Registration is keyed by command and callback together, and unregisterCommand takes the same
     * pair to undo it.
     */
    public void registerCommand(String command, ResponseCallbacks.ChannelCallback cb);

    public void unregisterCommand(String command, ResponseCallbacks.ChannelCallback cb);

    /**
     * Both overloads take a command, a retry count, a URL and the raw request bytes and return an
     * int. The second adds a longId argument.
     */
    public int sendRequest(String command, int retry, String url, byte[] req, ResponseCallbacks.RequestCallback cb);

    public int sendRequest(String command, int retry, String url, byte[] req, int longId, ResponseCallbacks.RequestCallback cb);

    public WnsHttpConnection openConnection(int macthId, String cmd, String params) throws MalformedURLException;

    /**
     * return wns server address
     *
     * @return WNS服务器地址
     */
    public String getSvrAddress();

    public void cancelAllPendingCodes();

    public void reportError(int id, String des);

    public void reportPushElements(ArrayList<PushReportData> elementsToReport);
}
