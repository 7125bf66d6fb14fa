/*
 * Sends business requests through WnsClient and turns their replies into listener calls. send
 * checks the request and fills a TransferArgs with the encoded body, the command key and the
 * retry, timeout and priority settings. It also attaches the Request itself as the args value, so
 * the one shared responseCallback can recover it when the reply arrives. handleResponse branches
 * on the wns code: success passes a few biz-code checks before the body is decoded and onSuccess
 * is called, while failures are retried once, answered with a relogin broadcast or reported
 * through onFailure.
 */
package com.tencent.wns.request;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.base.AppContext;
import com.tencent.component.utils.LogUtil;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.ErrorMessages;
import com.tencent.wns.ipc.BundleWrapper;
import com.tencent.wns.ipc.ResponseCallbacks;
import com.tencent.wns.report.AccessCollector;
import com.tencent.wns.report.ReportEvent;

public class TransferAgent {
    public interface TransferListener {
        public boolean onSuccess(Request request, Response response);

        public boolean onFailure(Request request, int errorCode, String errorMsg);

        public void onNotLogin();
    }

    private static final String TAG = "WnsTransferAgent";
    private static final int PROTOCOL_VERSION = 1;
    private WnsClient client;
    private TransferListener listener;
    /**
     * A single callback instance serves every request this agent sends. The Request is taken back
     * from args.getValue(), which send sets just before sending.
     */
    private ResponseCallbacks.RequestCallback responseCallback = new ResponseCallbacks.RequestCallback() {
        @Override
        public void onRequestReply(BundleWrapper.TransferArgs args, BundleWrapper.TransferResult result) {
            Request request = (Request) args.getValue();
            handleResponse(args, result, request);
        }
    };

    public TransferAgent(WnsClient client, TransferListener listener) {
        this.client = client;
        this.listener = listener;
    }

    public boolean send(Request request) {
        return send(request, true);
    }


    private String buildKey(Request request) {
        StringBuilder stringBuilder = new StringBuilder();
        // The key is Request.getPrefix() followed directly by the command, with no separator; the
        // same key is sent as the command and reported on unpack errors.
        stringBuilder.append(Request.getPrefix());
        stringBuilder.append(request.getCmd());
        return stringBuilder.toString();
    }

    public boolean send(Request request, boolean needCompress) {
        if (request == null)
            return false;
        String key = buildKey(request);
        BundleWrapper.TransferArgs args = new BundleWrapper.TransferArgs();

        // A missing uid fails before any field is filled: the listener gets -603, send returns
        // false and nothing reaches the client.
        if (request.getUid() == null) {
            LogUtil.e("WnsTransferAgent", "fail to send data, request uid is null, req:" + request);
            notifyFailure(request, -603, "无登录态，请先登录");
            return false;
        }
        args.setUid(request.getUid());
        // A non-numeric uid leaves the account uin unset, and sending continues because the parse
        // exception is swallowed.
        try {
            args.setAccountUin(Long.parseLong(request.getUid()));
        } catch (Exception ex) {
        }

        args.setBusiData(request.encode());
        args.setCommand(key);
        args.setNeedCompress(needCompress);
        args.setRetryCount(request.getRetryCount());
        args.setRetryFlag(request.getRetryFlag());
        args.setRetryPkgId(request.getPkgId());
        args.setTimeout(request.getTimeout());
        args.setTlvFlag(request.isSupportPiece());
        args.setPriority(request.getPriority());
        args.setValue(request);
        // isRequestValid rejects an empty uid, a null encoded body or an empty command key, and
        // any of these reports -101 to the listener.
        if (!isRequestValid(args)) {
            LogUtil.e("WnsTransferAgent", "fail to send data, check request failed, req:" + request);
            notifyFailure(request, -101, "参数错误");
            return false;
        }
        // With no client, send still returns true, but no reply and no failure ever reach the
        // listener.
        WnsClient client = this.client;
        if (client != null)
            client.sendLongRequest(args, this.responseCallback);
        return true;
    }

    private boolean isRequestValid(BundleWrapper.TransferArgs args) {
        if (TextUtils.isEmpty(args.getUid()))
            return false;
        if (args.getBusiData() == null)
            return false;
        return (args.getCommand().length() > 0);
    }

    private void notifyFailure(Request request, int errorCode, String errorMsg) {
        if (this.listener != null)
            this.listener.onFailure(request, errorCode, errorMsg);
    }

    private void handleResponse(BundleWrapper.TransferArgs args, BundleWrapper.TransferResult result, Request request) {
        int wnsCode = result.getWnsCode();

        // A wns code of 0 means the reply arrived; the business outcome is then judged by the biz
        // code.
        if (wnsCode == 0) {
            //回包成功
            int bizCode = result.getBizCode();
            LogUtil.i("WnsTransferAgent", "transfer succeed bizCode:" + result.getBizCode() + ", wnsCode:" + result.getWnsCode() + ", req:" + request);
            // For -4002 the listener gets onNotLogin instead of onFailure, followed by a relogin
            // broadcast.
            if (bizCode == -4002) {
                handleNotLogin(request);
                return;
            }
            if (bizCode == -4001) {
                String errorMessage = ErrorMessages.getMessage(bizCode);
                notifyFailure(request, bizCode, errorMessage);
                LogUtil.i("WnsTransferAgent", "need re-login :" + bizCode + ", errorMsg:" + errorMessage + ", req:" + request);
                return;
            }
            // -10013 both fails the request and broadcasts a relogin message built from the code
            // and the server's biz message, whereas -4001 fails it without a broadcast.
            if (bizCode == -10013) {
                String errorMessage = ErrorMessages.getMessage(bizCode, result.getBizMsg());
                notifyFailure(request, bizCode, errorMessage);
                sendReloginBroadcast(errorMessage);
                LogUtil.i("WnsTransferAgent", "need re-login :" + bizCode + ", errorMsg:" + errorMessage + ", req:" + request);
                return;
            }
            // The TLV and hasNext flags are passed into the decode so a piece of a multi-part
            // reply can be told apart from a complete one.
            Response response = request.decodeResponse(result.getBizBuffer(), bizCode, result.getTlv(), result.getHasNext());


            if (this.listener != null)
                this.listener.onSuccess(request, response);

            // Runs after onSuccess, so listener code has already seen the response before any
            // unpack report is made.
            reportUnpackError(request, response, args.getBusiData(), result.getBizBuffer());
            return;
        }
        String errorMessage = ErrorMessages.getMessage(wnsCode, result.getBizMsg());
        LogUtil.e("WnsTransferAgent", "transfer failed errCode:" + wnsCode + ", errorMsg:" + errorMessage + ", req:" + request);
        switch (wnsCode) {
            case -808:
                // -808 is retried only for type-0 requests whose sequence is still below 1.
                // nextSequence advances the sequence before resending, which is what stops the
                // retries; any other request fails with -808.
                if (request.getType() == 0 && request.getSequence() < 1) {
                    request.nextSequence();
                    LogUtil.i("WnsTransferAgent", "transfer succeed but network unstable, retry req:" + request);
                    send(request);
                } else {
                    LogUtil.i("WnsTransferAgent", "transfer succeed but network unstable, reach max retry count, req:" + request);
                    notifyFailure(request, wnsCode, errorMessage);
                }
                return;
            case 1950:
            case 1951:
            case 1952:
            case 1953:
            case -603:
            case 1941:
                // Code 1952, or the message "invalid refresh_token", is replaced by a fixed
                // message, which both the listener and the relogin broadcast receive.
                if (wnsCode == 1952 || (errorMessage != null && errorMessage.equals("invalid refresh_token")))
                    errorMessage = "你的账号在另一台手机登录，导致登录态失效，请重新登录";
                notifyFailure(request, wnsCode, errorMessage);
                sendReloginBroadcast(errorMessage);
                return;
        }
        // Every other wns code goes to onFailure with the message looked up from ErrorMessages.
        notifyFailure(request, wnsCode, errorMessage);
    }


    private void handleNotLogin(Request request) {
        if (this.listener != null)
            this.listener.onNotLogin();
        sendReloginBroadcast("not login");
    }

    private void sendReloginBroadcast(String errorMessage) {
        Intent intent = new Intent("login_action_need_relogin");
        intent.putExtra("login_extra_relogin_msg", errorMessage);
        // LocalBroadcastManager delivers the intent only to receivers registered in this process.
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * Reports only when both the sent body and the reply body are non-empty, yet the request holds
     * no raw data and the decoded response has a null body, that is, a non-empty reply that
     * decoded to nothing.
     */
    private void reportUnpackError(Request request, Response resp, byte[] busiBuf, byte[] bizBuf) {
        if (request == null || resp == null) return;
        if (busiBuf == null || busiBuf.length == 0) return;

        if (bizBuf == null || bizBuf.length == 0) return;
        byte raw[] = request.getRawData();
        if ((raw != null && raw.length != 0) || resp.getBody() != null) return;
        ReportEvent event = AccessCollector.getInstance().buildReport();
        event.put(0, "wns.jce.unpack");
        event.put(2, 777);
        event.put(4, request.getUid());
        String cmd = buildKey(request);
        event.put(13, cmd);
        event.put(6, busiBuf.length);
        event.put(7, bizBuf.length);
        event.put(5, 0L);
        // The report is followed at once by a flush of the collector's pending data.
        AccessCollector.getInstance().reportSafely(event, true);
        AccessCollector.getInstance().flushReportData();
    }
}
