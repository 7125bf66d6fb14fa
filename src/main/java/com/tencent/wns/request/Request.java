/*
 * Base class for a single command request. encode packs the user id and the JceStruct body into a
 * utf8 UniAttribute package, and decodeResponse and decodeRequest read the body back under the
 * same key: cmd, with "proxy.cgi" mapped to "cgi". Subclasses add fields through onEncode, which
 * encode calls after the user id and before the body. A non-empty array passed to setRawData
 * bypasses packing in both directions. SenderManager stamps the send and reply times and routes
 * results to the listener.
 */
package com.tencent.wns.request;

import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceStruct;
import com.tencent.component.utils.LogUtil;

import java.lang.ref.WeakReference;

public abstract class Request {

	private static final String TAG = "Request";

	/**
	 * Starting timeout for every request: 60 * 1000 = 60000. Subclasses may overwrite the
	 * protected timeout field.
	 */
	private static final int DEFAULT_TIMEOUT = 60 * 1000;

	/**
	 * Static, so setPrefix changes the value for all requests at once.
	 */
	public static String prefix = "kg.";

	/**
	 * Static key under which encode stores uidValue. It is separate from the per-request uid field
	 * and from the constructor parameter that is also named hostUid.
	 */
	public static String hostUid = "hostuid";

	/**
	 * Never assigned in this class, so it reads 0 unless a subclass sets it.
	 */
	protected byte priority;

	/**
	 * Never assigned in this class, so getRetryCount returns 0 unless a subclass sets it.
	 */
	protected int retryCount;

	protected boolean canRetry;

	protected long pkgId;

	private boolean supportPiece;

	protected int timeout = DEFAULT_TIMEOUT;

	private String cmd;

	private RequestListener listener;

	private WeakReference<StringCallback> errorListener;

	private String uid;

	public JceStruct request;

	private String uidValue;

	private int requestType;

	private int sequence;

	private int type;

	private long sendTime;

	private long replyTime;
	private byte[] rawData;

	public final static int TYPE_DEFAULT = 0;
	public final static int TYPE_ALTERNATE = 1;

	public Request(String cmd, int requestType, boolean canRetry,
			boolean supportPiece, String uid, String uidValue) {
		this.cmd = cmd;
		this.requestType = requestType;
		this.canRetry = canRetry;
		// The construction time in milliseconds, so two requests built in the same millisecond get
		// the same pkgId.
		this.pkgId = System.currentTimeMillis();
		this.supportPiece = supportPiece;
		this.uid = uid;
		this.uidValue = uidValue;
		this.sequence = 0;
		// New requests start as TYPE_ALTERNATE (1), not TYPE_DEFAULT (0).
		this.type = TYPE_ALTERNATE;
	}

	public Request(String cmd, String hostUid, String uidValue) {
		// Passes -1 as requestType. The hostUid argument lands in the uid field, not in the static
		// hostUid key.
		this(cmd, -1, hostUid, uidValue);
	}

	public Request(String cmd, int requestType, String uid, String uidValue) {
		this(cmd, requestType, false, uid, uidValue);
	}

	public Request(String cmd, int requestType, boolean canRetry, String uid,
			String uidValue) {
		this(cmd, requestType, canRetry, false, uid, uidValue);
	}

	public static String getPrefix() {
		return Request.prefix;
	}

	public static void setPrefix(String prefix) {
		Request.prefix = prefix;
	}

	public void setErrorListener(WeakReference<StringCallback> l) {
		this.errorListener = l;
	}

	public WeakReference<StringCallback> getErrorListener() {
		return this.errorListener;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public RequestListener getListener() {
		return this.listener;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return this.requestType;
	}

	public String getCmd() {
		return this.cmd;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String hostUid) {
		this.uid = hostUid;
	}

	public byte[] encode() {
		// A non-empty raw array is returned as the same array, skipping onEncode and the body. A
		// null or zero-length array falls through to normal packing.
		if (rawData != null && rawData.length != 0) {
			return rawData;
		}

		try {
			UniAttribute wupPackage = new UniAttribute();
			wupPackage.setEncodeName("utf8");
			// A null or empty uidValue is stored as "", so the key is always present in the
			// package.
			wupPackage.put(hostUid, TextUtils.isEmpty(uidValue) ? ""
					: uidValue);
		
			onEncode(wupPackage);
			// The body is left out when request is null or cmd is null or empty, and the package
			// is encoded without it.
			if (request != null && cmd != null && cmd.length() > 0) {
				// proxy.cgi bodies are packed under the "cgi" key
				 String cmdtemp = cmd.equals("proxy.cgi") ? "cgi" : cmd;
				wupPackage.put(cmdtemp, request);
			}

			byte[] sendData = wupPackage.encode();
			return sendData;
		} catch (Exception e) {
			LogUtil.e(TAG, "ERROR:", e);
		}

		return null;
	}

	public Response decodeResponse(byte[] data, int resultCode, boolean success, boolean isComplete) {
		Response response = new Response();
		response.setComplete(isComplete);
		response.setSuccess(success);
		response.setResultCode(resultCode);

		// raw requests hand back the undecoded buffer
		if (rawData != null && rawData.length != 0) {
			response.setBuffer(data);
			return response;
		} else {
			UniAttribute wupPackage = new UniAttribute();
			wupPackage.setEncodeName("utf8");

			// With null data nothing is decoded; setData still receives the empty package and
			// resultCode keeps the caller's value.
			if (data != null) {
				try {
					wupPackage.decode(data);
					if (wupPackage.containsKey("msg")) {
						String msg = (String) wupPackage.get("msg");
						response.setMessage(msg);
					}

					JceStruct cmdRsp = (JceStruct) wupPackage.get(cmd.equals("proxy.cgi") ? "cgi" : cmd);
					response.setBody(cmdRsp);
				} catch (Throwable e) {
					// Replaces the caller's resultCode with -604 on any decode or cast failure,
					// including a null cmd, which throws inside the try. The message may already
					// have been set by then.
					response.setResultCode(-604);
					LogUtil.e(TAG, this.toString() + " decode failed!!!", e);
				}
			}
			response.setData(wupPackage);
		}

		return response;
	}

	public void setRawData(byte[] data) {
		this.rawData = data;
	}

	public byte[] getRawData() {
		return this.rawData;
	}

	/**
	 * Uses the same body lookup as decodeResponse, applied to an encoded request. Returns null for
	 * null data or any failure.
	 */
	public JceStruct decodeRequest(byte[] data) {

		UniAttribute wupPackage = new UniAttribute();
		wupPackage.setEncodeName("utf8");

		if (data != null) {
			try {
				wupPackage.decode(data);
				JceStruct cmdRsp = (JceStruct) wupPackage.get(cmd.equals("proxy.cgi") ? "cgi" : cmd);
				return cmdRsp;
			} catch (Throwable e) {
				LogUtil.e(TAG, this.toString() + " decode failed!!!", e);
			}
		}
		return null;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public boolean isCanRetry() {
		return canRetry;
	}

	public short getRetryFlag() {
		// Returns 1 when retry is allowed, otherwise 0.
		return (short) (isCanRetry() ? 1 : 0);
	}

	public long getPkgId() {
		return pkgId;
	}

	public boolean isSupportPiece() {
		return supportPiece;
	}

	public void setSupportPiece(boolean supportPiece) {
		this.supportPiece = supportPiece;
	}

	public int getTimeout() {
		return timeout;
	}

	public byte getPriority() {
		return priority;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSequence() {
		return sequence;
	}

	public int nextSequence() {
		// Post-increment: the first call returns 0 and leaves sequence at 1.
		return sequence++;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void markSent() {
		sendTime = System.currentTimeMillis();
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void markReplied() {
		replyTime = System.currentTimeMillis();
	}

	public String toString() {
		return "Request [mPriority=" + priority + ", mRequestRetryCount="
				+ retryCount + ", mCanRequestRetry=" + canRetry + ", mPkgId="
				+ pkgId + ", mIsSupportPiece=" + supportPiece + ", mTimeout="
				+ timeout + ", mCmd=" + cmd + ", mListener=" + listener
				+ ", mErrorListener=" + errorListener + ", mUid=" + uid
				+ ", req=" + request + ", mRequestType=" + requestType
				+ ", mType=" + type + "]";
	}

	public void onEncode(UniAttribute wup) {
	}
}
