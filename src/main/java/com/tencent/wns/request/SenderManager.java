/*
 * Moves requests and results onto one background HandlerThread. send attaches the listener to the
 * Request and posts MSG_SEND; the handler marks the request sent and hands it to TransferAgent.
 * TransferAgent reports back through onSuccess or onFailure, which wrap the result in ResponseInfo
 * or ErrorInfo and post MSG_RECV or MSG_ERROR. The handler then records the reply time and calls
 * the request's listener, so listener callbacks run on this thread. handler is static, so all
 * instances share it and the most recently constructed instance's handler receives every message.
 */
package com.tencent.wns.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.component.utils.LogUtil;
import com.tencent.wns.client.WnsClient;

public class SenderManager extends HandlerThread implements TransferAgent.TransferListener {
	private static final String TAG = "SenderManager";

	private static MessageHandler handler;
	private WnsClient client;
	private TransferAgent sender;
	public static final int MSG_SEND = 1;
	public static final int MSG_RECV = 2;
	public static final int MSG_ERROR = 3;

	public SenderManager(WnsClient client) {
		super("SenderManager");
		this.client = client;
		sender = new TransferAgent(client, this);
		// start() must run before getLooper(), which returns null for a thread that has not
		// started and otherwise waits until the looper exists.
		start();
		handler = new MessageHandler(getLooper());
	}

	/**
	 * Returns false when no handler exists or the message cannot be queued. The listener is stored
	 * on the request before posting so the handler can find it later.
	 */
	public boolean send(Request request, RequestListener listener) {

		if (handler == null) {
			LogUtil.e(TAG, "sendData mHandler == null");
			return false;
		}

		request.setListener(listener);
		Message msg = handler.obtainMessage(MSG_SEND, request);
		return handler.sendMessage(msg);
	}

	@Override
	public boolean onSuccess(Request request, Response response) {

		if (handler == null) {
			LogUtil.e(TAG, "recvData mHandler == null");
		}

		ResponseInfo info = new ResponseInfo(request, response);
		Message msg = handler.obtainMessage(MSG_RECV, info);
		return handler.sendMessage(msg);
	}

	@Override
	public boolean onFailure(Request request, int errCode, String msg) {
		if (handler == null) {
			LogUtil.e(TAG, "onError mHandler == null");
		}

		ErrorInfo info = new ErrorInfo(request, errCode, msg);
		Message m = handler.obtainMessage(MSG_ERROR, info);
		return handler.sendMessage(m);
	}

	@Override
	public void onNotLogin() {
		
	}

	private class MessageHandler extends Handler {
		MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEND:
				Request request = (Request) msg.obj;
				request.markSent();
				
				// proxy.cgi requests are sent uncompressed
				if(request.getCmd().equals("proxy.cgi")){
					LogUtil.e("mira", "compressed = false");
					sender.send(request, false);
				}else{
					sender.send(request);
				}
				break;

			case MSG_RECV:
				ResponseInfo resp = (ResponseInfo) msg.obj;
				Request rspReq = resp.getRequest();
				rspReq.markReplied();
				Response rsp = resp.getResponse();
				RequestListener listener = rspReq.getListener();
				if (listener != null) {
					// The boolean returned by the listener is ignored.
					listener.onResponse(rspReq, rsp);
				}
				break;

			case MSG_ERROR:
				ErrorInfo errInfo = (ErrorInfo) msg.obj;
				Request errReq = errInfo.getRequest();
				errReq.markReplied();
				int errCode = errInfo.getErrorCode();
				String errMsg = errInfo.getErrorMessage();
				RequestListener l = errReq.getListener();
				if (l != null) {
					l.onError(errReq, errCode, errMsg);
				}
				break;
			}
		}
	}
}
