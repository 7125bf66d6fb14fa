/*
 * Typed views over an Android Bundle that carry request arguments and results: each nested
 * subclass maps its getters and setters to fixed string keys in the one bundle it inherits, so a
 * value set on one side is what the other side reads after wrapping the same entries again. A
 * wrapper built from an incoming Bundle copies that bundle's entries into its own, after giving
 * the source this class's loader so parcelled types such as A2Ticket and AccountInfo can be read.
 * A key that was never set reads as the Bundle default for its type: 0, false, or null for
 * strings, arrays and parcelables. Many subclasses reuse the same key names, so one wrapper can
 * reread another's bundle wherever key and type agree. LoginInfo also has a semicolon-packed
 * string form.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

import java.io.Serializable;

public abstract class BundleWrapper {

	/**
	 * Created with this class's loader so that Parcelable entries put in later, or merged in from
	 * another bundle, are read back with it. Every getter and setter in the subclasses goes
	 * through this one field.
	 */
	protected Bundle bundle = new Bundle(this.getClass().getClassLoader());
	/**
	 * Kept only on this object: getBundle does not carry it, so it is lost when only the bundle is
	 * passed on.
	 */
	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public BundleWrapper() {
	}

	/**
	 * Copies the given bundle rather than adopting it, so keys put on this wrapper later do not
	 * appear in _bundle. The loader is set on the source first so that its parcelled entries, such
	 * as A2Ticket or AccountInfo, can be resolved while they are copied. A null _bundle fails with
	 * NullPointerException at the setClassLoader call.
	 */
	public BundleWrapper(Bundle _bundle) {
		this();
		_bundle.setClassLoader(this.getClass().getClassLoader());
		mergeBundle(_bundle);
	}

	/**
	 * Entries of _bundle replace any entries here with the same key, and keys present only here
	 * stay. This can be called again later to layer more values on top.
	 */
	public void mergeBundle(Bundle _bundle) {
		bundle.putAll(_bundle);
	}

	/**
	 * Returns the live field, so puts made through the returned bundle show up in every getter of
	 * this wrapper.
	 */
	public Bundle getBundle() {
		return bundle;
	}

	public Serializable getDefault() {
		// The key "def.value" is the same for every subclass, so a default set through one wrapper
		// is seen by any other wrapper built from its bundle.
		return bundle.getSerializable("def.value");
	}

	public void setDefault(Serializable defvalue) {
		bundle.putSerializable("def.value", defvalue);
	}

	@Override
	public String toString() {
		// The bundle's own text follows the simple class name and a dot. Seven subclasses override
		// this method.
		return this.getClass().getSimpleName() + "." + bundle.toString();
	}

	/**
	 * Holds a single int under "resultCode". ActionResult, LoginResult, VerifyResult,
	 * AccountResult and OpenAuthResult use the same key, so any of them built from this bundle
	 * reads the same code.
	 */
	public static final class ResultCodeHolder extends BundleWrapper {

		private final static String resultCodeKey = "resultCode";

		public ResultCodeHolder() {

		}

		public ResultCodeHolder(Bundle bundle) {
			super(bundle);
		}

		public int getResultCode() {
			// An unset code reads as 0, which cannot be told apart from a stored 0.
			return bundle.getInt(resultCodeKey);
		}

		public void setResultCode(int resultCode) {
			bundle.putInt(resultCodeKey, resultCode);
		}

	}

	public static final class ResultHolder extends BundleWrapper {

		private final static String resultKey = "result";

		public ResultHolder() {

		}

		public ResultHolder(Bundle args) {
			super(args);
		}

		public int getResult() {
			// The explicit default of 0 matches what getInt(key) gives anyway, so an unset result
			// and a stored 0 read the same.
			return bundle.getInt(resultKey, 0);
		}

		public void setResult(int result) {
			bundle.putInt(resultKey, result);
		}

	}

	public static final class CommandArgs extends BundleWrapper {

		/**
		 * LoginInfo stores its login type under "login.type", not "loginType". The two
		 * classes do not see each other's value on a shared bundle.
		 */
		private static final String loginTypeKey = "loginType";
		/**
		 * Same "loginType" int key that AuthArgs uses, so either wrapper reads a value the other
		 * one set.
		 */
		private static final String commandKey = "command";
		private static final String busiDataKey = "busiData";
		/**
		 * Same "nameAccount" String key as AppArgs, LoginInfo, LoginRequestArgs, LoginArgs and
		 * AuthArgs, so a CommandArgs built from any of their bundles sees the same account.
		 */
		private static final String nameAccountKey = "nameAccount";
		private static final String actionKey = "action";

		public CommandArgs() {

		}
		
		public CommandArgs(Bundle args) {
			super(args);
		}

		public void setLoginType(int loginType) {
			bundle.putInt(loginTypeKey, loginType);
		}

		public int getLoginType() {
			return bundle.getInt(loginTypeKey);
		}
		
		public String getCommand() {
			return bundle.getString(commandKey);
		}

		public void setCommand(String command) {
			bundle.putString(commandKey, command);
		}

		public byte[] getBusiData() {
			return bundle.getByteArray(busiDataKey);
		}

		public void setBusiData(byte[] busiData) {
			bundle.putByteArray(busiDataKey, busiData);
		}

		public String getNameAccount() {
			return bundle.getString(nameAccountKey);
		}

		public void setNameAccount(String app) {
			bundle.putString(nameAccountKey, app);
		}

		public int getAction() {
			return bundle.getInt(actionKey);
		}

		public void setAction(int action) {
			bundle.putInt(actionKey, action);
		}

		@Override
		public String toString() {
			// Returns an empty string, so logging a CommandArgs shows none of its fields, unlike
			// the base form with its class name and bundle.
			return "";
		}

	}

	public static final class TransferArgs extends BundleWrapper {

		/**
		 * TransferArgs and ReportLogArgs keep the account under "accountUin", while ReportArgs and
		 * LoginArgs use "uin", so the numbers do not carry over between those two groups.
		 */
		private static final String accountUinKey = "accountUin";
		/**
		 * Same "uid" String key as ReportLogArgs, LoginInfo and BindInfo.
		 */
		private static final String uidKey = "uid";
		private static final String commandKey = "command";
		private static final String needCompressKey = "needCompress";
		private static final String timeoutKey = "timeout";
		private static final String retryFlagKey = "retryFlag";
		private static final String retryCountKey = "retryCount";
		private static final String retryPkgIdKey = "retryPkgId";
		private static final String tlvFlagKey = "tlvFlag";
		private static final String busiDataKey = "busiData";
		private static final String priorityKey = "priority";
		private static final String traceIdKey = "traceId";

		public TransferArgs() {

		}

		public TransferArgs(Bundle args) {
			super(args);
		}

		@Override
		public String toString() {
			// Prints the main send options, but busiData only as present or absent and never its
			// bytes; uid, traceId and the routing fields are left out. For example, freshly built
			// args print uin=0, command=null, needCompress=false, timeout=0, retryFlag=0,
			// retryCount=0, retryPkgId=0, isTlv=false, priority=0 and bizData=false.
			StringBuilder sb = new StringBuilder();
			sb.append("TransferArgs [");
			sb.append("uin=").append(getAccountUin()).append(", ");
			sb.append("command=").append(getCommand()).append(", ");
			sb.append("needCompress=").append(getNeedCompress()).append(", ");
			sb.append("timeout=").append(getTimeout()).append(", ");
			sb.append("retryFlag=").append(getRetryFlag()).append(", ");
			sb.append("retryCount=").append(getRetryCount()).append(", ");
			sb.append("retryPkgId=").append(getRetryPkgId()).append(", ");
			sb.append("isTlv=").append(getTlvFlag()).append(",");
			sb.append("priority=").append(getPriority()).append(", ");
			sb.append("bizData=").append(getBusiData() != null).append("]");
			return sb.toString();
		}

		public long getAccountUin() {
			return bundle.getLong(accountUinKey);
		}

		public void setAccountUin(long accountUin) {
			bundle.putLong(accountUinKey, accountUin);
		}

		public String getCommand() {
			return bundle.getString(commandKey);
		}

		public void setCommand(String command) {
			bundle.putString(commandKey, command);
		}

		public boolean getNeedCompress() {
			return bundle.getBoolean(needCompressKey);
		}

		public void setNeedCompress(boolean needCompress) {
			bundle.putBoolean(needCompressKey, needCompress);
		}

		public int getTimeout() {
			return bundle.getInt(timeoutKey);
		}

		public void setTimeout(int timeout) {
			bundle.putInt(timeoutKey, timeout);
		}

		public int getRetryFlag() {
			return bundle.getInt(retryFlagKey);
		}

		public void setRetryFlag(int retryFlag) {
			bundle.putInt(retryFlagKey, retryFlag);
		}

		public int getRetryCount() {
			return bundle.getInt(retryCountKey);
		}

		public void setRetryCount(int retryCount) {
			bundle.putInt(retryCountKey, retryCount);
		}

		public long getRetryPkgId() {
			return bundle.getLong(retryPkgIdKey);
		}

		public void setRetryPkgId(long retryPkgId) {
			bundle.putLong(retryPkgIdKey, retryPkgId);
		}

		public boolean getTlvFlag() {
			return bundle.getBoolean(tlvFlagKey);
		}

		public void setTlvFlag(boolean isTlv) {
			bundle.putBoolean(tlvFlagKey, isTlv);
		}

		public byte[] getBusiData() {
			return bundle.getByteArray(busiDataKey);
		}

		public void setBusiData(byte[] bizData) {
			bundle.putByteArray(busiDataKey, bizData);
		}

		public byte getPriority(){
			// Priority is kept as a single byte, so an unset priority reads as 0.
			return bundle.getByte(priorityKey);
		}

		public void setPriority(byte priority){
			bundle.putByte(priorityKey,priority);
		}
		public String getUid() {
			return bundle.getString(uidKey);
		}

		public void setUid(String uid) {
			bundle.putString(uidKey, uid);
		}
		
		public String getTraceId(){
			return bundle.getString(traceIdKey);
		}
		
		public void setTraceId(String traceId){
			bundle.putString(traceIdKey, traceId);
		}

		// Routing fields the native send takes; a request that sets none goes with the defaults.
		public boolean isLowPriority() {
			// This getter and the five after it have no setters in this class. Their values exist
			// only when put into the bundle directly, through getBundle, mergeBundle or the Bundle
			// constructor, and the literal key strings here must match whatever wrote them.
			return bundle.getBoolean("lowPriority", false);
		}

		public int getToId() {
			return bundle.getInt("toId", 0);
		}

		public boolean isUrgent() {
			return bundle.getBoolean("urgent", false);
		}

		public int getSdkId() {
			return bundle.getInt("sdkId", 0);
		}

		public int getUinType() {
			return bundle.getInt("uinType", 0);
		}

		public long getRequestId() {
			return bundle.getLong("requestId", 0L);
		}

		public String getImei() {
			// Falls back to "" both when the key is missing and when it maps to null. Callers
			// therefore always get a non-null string here, unlike getUid or getTraceId, which
			// return null when unset.
			return bundle.getString("imei", "");
		}
	}

	/**
	 * Carries a log report: the owning account as uin and uid, title, content, a time and a delta,
	 * a category, extra info and a file path.
	 */
	public static final class ReportLogArgs extends BundleWrapper {
		
		private final static String accountUinKey = "accountUin";
		private static final String uidKey = "uid";
		private final static String titleKey = "title";
		private final static String contentKey = "content";
		private final static String timeKey = "time";
		private final static String deltaKey = "delta";
		private final static String categoryKey = "category";
		private final static String infoKey = "info";
		private final static String filepathKey = "filepath";
		
		public ReportLogArgs() {

		}
		
		public ReportLogArgs(Bundle args) {
			super(args);
		}
		
		@Override
		public String toString() {
			// Only uin, title, content, time and delta appear, with content in full. The uid,
			// category, info and filepath fields are not printed.
			StringBuilder sb = new StringBuilder();
			sb.append("ReportLogArgs [");
			sb.append("uin=").append(getAccountUin()).append(", ");
			sb.append("title=").append(getTitle()).append(", ");
			sb.append("content=").append(getContent()).append(", ");
			sb.append("time=").append(getTime()).append(", ");
			sb.append("delta=").append(getDelta()).append("]");
			return sb.toString();
		}
		
		public long getAccountUin() {
			return bundle.getLong(accountUinKey);
		}

		public void setAccountUin(long accountUin) {
			bundle.putLong(accountUinKey, accountUin);
		}
		
		public String getTitle() {
			return bundle.getString(titleKey);
		}

		public void setTitle(String title) {
			bundle.putString(titleKey, title);
		}
		
		public String getContent() {
			return bundle.getString(contentKey);
		}

		public void setContent(String content) {
			bundle.putString(contentKey, content);
		}
		
		public long getTime() {
			return bundle.getLong(timeKey);
		}

		public void setTime(long time) {
			bundle.putLong(timeKey, time);
		}
		
		public long getDelta() {
			return bundle.getLong(deltaKey);
		}

		public void setDelta(long delta) {
			bundle.putLong(deltaKey, delta);
		}
		
		public String getUid() {
			return bundle.getString(uidKey);
		}

		public void setUid(String uid) {
			bundle.putString(uidKey, uid);
		}
		
		public String getCategory() {
			return bundle.getString(categoryKey);
		}

		public void setCategory(String category) {
			bundle.putString(categoryKey, category);
		}
		
		public String getInfo() {
			return bundle.getString(infoKey);
		}

		public void setInfo(String info) {
			bundle.putString(infoKey, info);
		}
		
		public String getFilepath() {
			return bundle.getString(filepathKey);
		}

		public void setFilepath(String filepath) {
			bundle.putString(filepathKey, filepath);
		}
		
	}

	/**
	 * Pairs an int type with a token string. An unset type reads as 0 and an unset token as null.
	 */
	public static final class TokenArgs extends BundleWrapper {

		private final static String typeKey = "type";
		private final static String tokenKey = "token";

		public TokenArgs() {

		}
		
		public TokenArgs(Bundle args) {
			super(args);
		}

		public int getType() {
			return bundle.getInt(typeKey);
		}

		public void setType(int type) {
			bundle.putInt(typeKey, type);
		}

		public String getToken() {
			return bundle.getString(tokenKey);
		}

		public void setToken(String token) {
			bundle.putString(tokenKey, token);
		}

	}

	public static final class ReportArgs extends BundleWrapper {

		private static final String actionKey = "action";
		private static final String errCodeKey = "errCode";
		/**
		 * hasError is an int, not a boolean, here and in BizResult, so callers compare it with a
		 * number.
		 */
		private static final String hasErrorKey = "hasError";
		private static final String typeKey = "type";
		private static final String msgKey = "msg";
		private static final String nextChkTimeKey = "nextChkTime";
		private static final String totalTimeKey = "totalTime";
		/**
		 * Same "uin" long key as LoginArgs.
		 */
		private static final String uinKey = "uin";
		private static final String superSigKey = "superSig";
		private static final String mobileKey = "mobile";
		private static final String urlKey = "url";
		private static final String picKey = "pic";

		public ReportArgs() {

		}

		/**
		 * Writes all twelve fields at once. The setter order does not matter because each setter
		 * uses its own key. Null strings and arrays are stored as null mappings, which read back
		 * as null just like absent keys.
		 */
		public ReportArgs(int action, int hasError, int errCode, int type, String msg, int nextChkTime, int totalTime, long uin, byte[] superSig, String mobile,
				String url, byte[] pic) {

			setAction(action);
			setErrCode(errCode);
			setHasError(hasError);
			setType(type);
			setMsg(msg);
			setNextChkTime(nextChkTime);
			setTotalTime(totalTime);
			setUin(uin);
			setSuperSig(superSig);
			setMobile(mobile);
			setUrl(url);
			setPic(pic);

		}
		
		public ReportArgs(Bundle args) {
			super(args);
		}

		public int getAction() {
			return bundle.getInt(actionKey);
		}

		public void setAction(int action) {
			bundle.putInt(actionKey, action);
		}

		public int getErrCode() {
			return bundle.getInt(errCodeKey);
		}

		public void setErrCode(int errCode) {
			bundle.putInt(errCodeKey, errCode);
		}

		public int getHasError() {
			return bundle.getInt(hasErrorKey);
		}

		public void setHasError(int hasError) {
			bundle.putInt(hasErrorKey, hasError);
		}

		public int getType() {
			return bundle.getInt(typeKey);
		}

		public void setType(int type) {
			bundle.putInt(typeKey, type);
		}

		public String getMsg() {
			return bundle.getString(msgKey);
		}

		public void setMsg(String msg) {
			bundle.putString(msgKey, msg);
		}

		public int getNextChkTime() {
			return bundle.getInt(nextChkTimeKey);
		}

		public void setNextChkTime(int nextChkTime) {
			bundle.putInt(nextChkTimeKey, nextChkTime);
		}

		public int getTotalTime() {
			return bundle.getInt(totalTimeKey);
		}

		public void setTotalTime(int totalTime) {
			bundle.putInt(totalTimeKey, totalTime);
		}

		public long getUin() {
			return bundle.getLong(uinKey);
		}

		public void setUin(long uin) {
			bundle.putLong(uinKey, uin);
		}

		public byte[] getSuperSig() {
			return bundle.getByteArray(superSigKey);
		}

		public void setSuperSig(byte[] superSig) {
			bundle.putByteArray(superSigKey, superSig);
		}
		
		public String getMobile() {
			return bundle.getString(mobileKey);
		}

		public void setMobile(String mobile) {
			bundle.putString(mobileKey, mobile);
		}
		
		public String getUrl() {
			return bundle.getString(urlKey);
		}

		public void setUrl(String url) {
			bundle.putString(urlKey, url);
		}
		
		public byte[] getPic() {
			return bundle.getByteArray(picKey);
		}

		public void setPic(byte[] pic) {
			bundle.putByteArray(picKey, pic);
		}

	}

	public static final class ActionResult extends BundleWrapper {

		/**
		 * The "action" int key is shared with CommandArgs, ReportArgs, AppArgs, LoginRequestArgs
		 * and AuthArgs.
		 */
		private static final String actionKey = "action";
		private static final String resultCodeKey = "resultCode";
		private static final String userAccountKey = "userAccount";
		/**
		 * Stored here as a byte array, while LoginRequestArgs stores "appName" as a String.
		 * Reading one through the other's getter finds the wrong type, so the Bundle returns null.
		 */
		private static final String appNameKey = "appName";
		/**
		 * "errMsg" holds bytes here but a String in AccountResult and OpenAuthResult, so those
		 * wrappers read null for a message set through this class.
		 */
		private static final String errMsgKey = "errMsg";

		public ActionResult() {

		}
		
		public ActionResult(Bundle bundle) {
			super(bundle);
		}

		/**
		 * The parameter order (action, userAccount, appName, ermsg, resultCode) is not the key
		 * order. The two byte[] arguments can be swapped without any compile error.
		 */
		public ActionResult(int action, String userAccount, byte[] appName, byte[] ermsg, int resultCode) {
			setAction(action);
			setUserAccount(userAccount);
			setAppName(appName);
			setErrMsg(ermsg);
			setResultCode(resultCode);
		}

		public int getAction() {
			return bundle.getInt(actionKey);
		}

		public void setAction(int action) {
			bundle.putInt(actionKey, action);
		}

		public int getResultCode() {
			return bundle.getInt(resultCodeKey);
		}

		public void setResultCode(int resultCode) {
			bundle.putInt(resultCodeKey, resultCode);
		}

		public String getUserAccount() {
			return bundle.getString(userAccountKey);
		}

		public void setUserAccount(String userAccount) {
			bundle.putString(userAccountKey, userAccount);
		}

		public byte[] getAppName() {
			return bundle.getByteArray(appNameKey);
		}

		public void setAppName(byte[] appName) {
			bundle.putByteArray(appNameKey, appName);
		}

		public byte[] getErrMsg() {
			return bundle.getByteArray(errMsgKey);
		}

		public void setErrMsg(byte[] ermsg) {
			bundle.putByteArray(errMsgKey, ermsg);
		}

	}

	public static final class AppArgs extends BundleWrapper {

		private static final String nameAccountKey = "nameAccount";
		/**
		 * appId is a long here and in LoginRequestArgs and AuthArgs, so the "appId" key reads the
		 * same across all three.
		 */
		private static final String appIdKey = "appId";
		private static final String actionKey = "action";
		private static final String closeKey = "close";
		private static final String codeKey = "code";
		private static final String versionKey = "version";

		public AppArgs() {

		}
		
		public AppArgs(Bundle args) {
			super(args);
		}

		public String getNameAccount() {
			return bundle.getString(nameAccountKey);
		}

		public void setNameAccount(String app) {
			bundle.putString(nameAccountKey, app);
		}

		public long getAppId() {
			return bundle.getLong(appIdKey);
		}

		public void setAppId(long appId) {
			bundle.putLong(appIdKey, appId);
		}

		public int getAction() {
			return bundle.getInt(actionKey);
		}

		public void setAction(int action) {
			bundle.putInt(actionKey, action);
		}
		
		public boolean getClose() {
			// An unset close flag reads as false.
			return bundle.getBoolean(closeKey);
		}

		public void setClose(boolean close) {
			bundle.putBoolean(closeKey, close);
		}
		
		public String getCode() {
			return bundle.getString(codeKey);
		}

		public void setCode(String code) {
			bundle.putString(codeKey, code);
		}
		
		public int getVersion() {
			return bundle.getInt(versionKey);
		}

		public void setVersion(int version) {
			bundle.putInt(versionKey, version);
		}

	}

	/**
	 * Keys mix plain and dotted names ("app.push.enable", "login.type", "ignore.tick"). Only
	 * "nameAccount", "uid" and "openId" line up with the other classes.
	 */
	public static final class LoginInfo extends BundleWrapper {

		private static final String nameAccountKey = "nameAccount";
		private static final String uidKey = "uid";
		private static final String guestKey = "guest";
		private static final String pushEnableKey = "app.push.enable";
		private static final String loginTypeKey = "login.type";
		private static final String ignoreTickKey = "ignore.tick";
		/**
		 * openId and includeCloudCommand are not part of the packed string, so a round trip
		 * through toPackedString and fromPackedString leaves them untouched.
		 */
		private static final String openIdKey = "openId";
		private static final String includeCloudCommandKey = "include.cloud.command";

		public LoginInfo() {

		}

		public LoginInfo(Bundle args) {
			super(args);
		}

		public String getNameAccount() {
			return bundle.getString(nameAccountKey);
		}

		public void setNameAccount(String nameAccount) {
			bundle.putString(nameAccountKey, nameAccount);
		}

		public String getUid() {
			return bundle.getString(uidKey);
		}

		public void setUid(String uid) {
			bundle.putString(uidKey, uid);
		}

		public String getOpenId() {
			return bundle.getString(openIdKey);
		}

		public void setOpenId(String openId) {
			bundle.putString(openIdKey, openId);
		}

		public boolean isIncludeCloudCommand() {
			// Has no setter. It is true only when an incoming bundle carried
			// "include.cloud.command" as a boolean.
			return bundle.getBoolean(includeCloudCommandKey);
		}

		public boolean getGuest() {
			return bundle.getBoolean(guestKey);
		}

		public void setGuest(boolean guest) {
			bundle.putBoolean(guestKey, guest);
		}

		public boolean getPushEnable() {
			return bundle.getBoolean(pushEnableKey);
		}

		public void setPushEnable(boolean pushEnable) {
			bundle.putBoolean(pushEnableKey, pushEnable);
		}

		public void setLoginType(int loginType) {
			bundle.putInt(loginTypeKey, loginType);
		}

		public int getLoginType() {
			return bundle.getInt(loginTypeKey);
		}

		public void setIgnoreTick(boolean ignoreTick) {
			bundle.putBoolean(ignoreTickKey, ignoreTick);
		}

		public boolean getIgnoreTick() {
			return bundle.getBoolean(ignoreTickKey);
		}

		// Fields joined by ';'; the fifth field is always "0" and is skipped when reading back
		public String toPackedString() {
			// Writes seven fields in this order: nameAccount, uid, guest, pushEnable, the
			// constant, loginType and ignoreTick. Booleans become 1 or 0, and a null name or uid
			// becomes empty. A fresh LoginInfo packs to ";;0;0;0;0;0", and guest=true with
			// loginType 2 gives ";;1;0;0;2;0".
			StringBuffer sb = new StringBuffer();
			String nameAccount = getNameAccount();
			sb.append(nameAccount == null ? "" : nameAccount).append(";");
			String uid = getUid();
			sb.append(uid == null ? "" : uid).append(";");
			sb.append(getGuest() ? 1 : 0).append(";");
			sb.append(getPushEnable() ? 1 : 0).append(";");
			sb.append("0").append(";");
			sb.append(getLoginType()).append(";");
			sb.append(getIgnoreTick() ? 1 : 0);
			return sb.toString();
		}

		public boolean fromPackedString(String packed) {
			// Null and empty input both return false before any field changes.
			if (TextUtils.isEmpty(packed)) {
				return false;
			}
			// String.split drops trailing empty fields but keeps leading ones. So ";;0;0;0;0;0"
			// gives seven parts with an empty name and uid, while "a;b;1;0;0;2;" gives six parts
			// and is rejected.
			String[] parts = packed.split(";");
			if (parts != null && parts.length >= 7) {
				try {
					// Setters run as parsing goes. If field 3 is not a number, the name, uid and
					// guest fields are already overwritten when false is returned. An empty name
					// or uid is stored as "" and not null. Example: "acc;u1;1;0;0;2;1" sets guest
					// true, push false, loginType 2 and ignoreTick true.
					setNameAccount(parts[0]);
					setUid(parts[1]);
					// Any nonzero integer counts as true, so "5" and "-1" both set the flag.
					setGuest(Integer.parseInt(parts[2]) != 0);
					setPushEnable(Integer.parseInt(parts[3]) != 0);
					// Index 4 is never parsed, so any text there, even text that is not a number,
					// is accepted.
					setLoginType(Integer.parseInt(parts[5]));
					setIgnoreTick(Integer.parseInt(parts[6]) != 0);
					return true;
				} catch (NumberFormatException e) {
					return false;
				}
			}
			return false;
		}

	}

	/**
	 * Every field is optional at this level. An unset number reads 0 and an unset string reads
	 * null.
	 */
	public static final class LoginRequestArgs extends BundleWrapper {

		private static final String nameAccountKey = "nameAccount";
		private static final String appIdKey = "appId";
		private static final String actionKey = "action";
		private static final String typeKey = "type";
		private static final String mobileKey = "mobile";
		private static final String appNameKey = "appName";
		private static final String appVersionKey = "appVersion";
		private static final String countryKey = "country";
		private static final String languageKey = "language";
		private static final String sigPicTypeKey = "sigPicType";
		private static final String checkMsgKey = "checkMsg";
		private static final String cgiMsgKey = "cgiMsg";
		private static final String passwordKey = "password";

		public LoginRequestArgs() {

		}

		public LoginRequestArgs(Bundle args) {
			super(args);
		}

		public String getNameAccount() {
			return bundle.getString(nameAccountKey);
		}

		public void setNameAccount(String nameAccount) {
			bundle.putString(nameAccountKey, nameAccount);
		}

		public long getAppId() {
			return bundle.getLong(appIdKey);
		}

		public void setAppId(long appId) {
			bundle.putLong(appIdKey, appId);
		}

		public int getAction() {
			return bundle.getInt(actionKey);
		}

		public void setAction(int action) {
			bundle.putInt(actionKey, action);
		}

		public int getType() {
			return bundle.getInt(typeKey);
		}

		public void setType(int type) {
			bundle.putInt(typeKey, type);
		}

		public String getMobile() {
			return bundle.getString(mobileKey);
		}

		public void setMobile(String mobile) {
			bundle.putString(mobileKey, mobile);
		}

		/**
		 * A String here, while ActionResult keeps the same "appName" key as bytes.
		 */
		public String getAppName() {
			return bundle.getString(appNameKey);
		}

		public void setAppName(String appName) {
			bundle.putString(appNameKey, appName);
		}

		public String getAppVersion() {
			return bundle.getString(appVersionKey);
		}

		public void setAppVersion(String appVersion) {
			bundle.putString(appVersionKey, appVersion);
		}

		public int getCountry() {
			return bundle.getInt(countryKey);
		}

		public void setCountry(int country) {
			bundle.putInt(countryKey, country);
		}

		public int getLanguage() {
			return bundle.getInt(languageKey);
		}

		public void setLanguage(int language) {
			bundle.putInt(languageKey, language);
		}

		public int getSigPicType() {
			return bundle.getInt(sigPicTypeKey);
		}

		public void setSigPicType(int sigPicType) {
			bundle.putInt(sigPicTypeKey, sigPicType);
		}

		public String getCheckMsg() {
			return bundle.getString(checkMsgKey);
		}

		public void setCheckMsg(String checkMsg) {
			bundle.putString(checkMsgKey, checkMsg);
		}

		public String getCgiMsg() {
			return bundle.getString(cgiMsgKey);
		}

		public void setCgiMsg(String cgiMsg) {
			bundle.putString(cgiMsgKey, cgiMsg);
		}

		public String getPassword() {
			return bundle.getString(passwordKey);
		}

		public void setPassword(String password) {
			bundle.putString(passwordKey, password);
		}

	}

	public static final class LoginResult extends BundleWrapper {

		private static final String resultCodeKey = "resultCode";
		private static final String bizResultCodeKey = "bizResultCode";
		private static final String accountInfoKey = "accountInfo";
		private static final String errorMessageKey = "errorMessage";
		private static final String ticketKey = "ticket";
		/**
		 * The capital E makes "Extra" a different key from a lowercase "extra".
		 */
		private static final String extraKey = "Extra";
		private static final String bizBufferKey = "bizBuffer";

		public LoginResult() {

		}

		public LoginResult(Bundle args) {
			super(args);
		}

		public int getResultCode() {
			return bundle.getInt(resultCodeKey);
		}

		public void setResultCode(int resultCode) {
			bundle.putInt(resultCodeKey, resultCode);
		}

		public int getBizResultCode() {
			return bundle.getInt(bizResultCodeKey);
		}

		public void setBizResultCode(int bizResultCode) {
			bundle.putInt(bizResultCodeKey, bizResultCode);
		}

		public A2Ticket getTicket() {
			// getParcelable is generic, so the cast to A2Ticket happens at this call. A different
			// Parcelable stored under "ticket" throws ClassCastException here instead of returning
			// null.
			return bundle.getParcelable(ticketKey);
		}

		public void setTicket(A2Ticket ticket) {
			bundle.putParcelable(ticketKey, ticket);
		}

		public AccountInfo getAccountInfo() {
			// Resolving an AccountInfo that arrived parcelled relies on the loader the base class
			// set on both the source bundle and this one.
			return (bundle.getParcelable(accountInfoKey));
		}

		public void setAccountInfo(AccountInfo accountInfo) {
			bundle.putParcelable(accountInfoKey, accountInfo);
		}

		public String getErrorMessage() {
			return bundle.getString(errorMessageKey);
		}

		public void setErrorMessage(String errorMessage) {
			bundle.putString(errorMessageKey, errorMessage);
		}

		public Parcelable getExtra() {
			return bundle.getParcelable(extraKey);
		}

		public void setExtra(Parcelable extra) {
			bundle.putParcelable(extraKey, extra);
		}

		public byte[] getBizBuffer() {
			return bundle.getByteArray(bizBufferKey);
		}

		public void setBizBuffer(byte[] bizBuffer) {
			bundle.putByteArray(bizBufferKey, bizBuffer);
		}

	}

	/**
	 * Uses the same resultCode, ticket, accountInfo and errorMessage keys and types as
	 * LoginResult, so either wrapper can read those fields from the other's bundle. verifyCode is
	 * kept as raw bytes.
	 */
	public static final class VerifyResult extends BundleWrapper {

		private static final String resultCodeKey = "resultCode";
		private static final String ticketKey = "ticket";
		private static final String accountInfoKey = "accountInfo";
		private static final String verifyCodeKey = "verifyCode";
		private static final String errorMessageKey = "errorMessage";

		public VerifyResult() {

		}

		public VerifyResult(Bundle args) {
			super(args);
		}

		public int getResultCode() {
			return bundle.getInt(resultCodeKey);
		}

		public void setResultCode(int resultCode) {
			bundle.putInt(resultCodeKey, resultCode);
		}

		public A2Ticket getTicket() {
			return bundle.getParcelable(ticketKey);
		}

		public void setTicket(A2Ticket ticket) {
			bundle.putParcelable(ticketKey, ticket);
		}
		
		public AccountInfo getAccountInfo() {
			return bundle.getParcelable(accountInfoKey);
		}
		
		public void setAccountInfo(AccountInfo accountInfo) {
			bundle.putParcelable(accountInfoKey, accountInfo);
		}

		public byte[] getVerifyCode() {
			return bundle.getByteArray(verifyCodeKey);
		}
		
		public void setVerifyCode(byte[] verifyCode) {
			bundle.putByteArray(verifyCodeKey, verifyCode);
		}

		public String getErrorMessage() {
			return bundle.getString(errorMessageKey);
		}

		public void setErrorMessage(String errorMessage) {
			bundle.putString(errorMessageKey, errorMessage);
		}

	}

	public static final class AccountResult extends BundleWrapper {

		private static final String resultCodeKey = "resultCode";
		private static final String accountInfoKey = "accountInfo";
		private static final String errMsgKey = "errMsg";

		public AccountResult(int resultCode) {
			// Sets only the code, so getAccountInfo and getErrMsg return null afterwards.
			setResultCode(resultCode);
		}

		public AccountResult(int resultCode, AccountInfo accountInfo) {
			// Delegates with an empty message, so getErrMsg returns "" after this constructor but
			// null after the one-argument form.
			this(resultCode, accountInfo, ""); 
		}
		
		public AccountResult(int resultCode, AccountInfo accountInfo, String errMsg) {
			setResultCode(resultCode);
			setAccountInfo(accountInfo);
			setErrMsg(errMsg);
		}
		
		public AccountResult() {

		}

		public AccountResult(Bundle args) {
			super(args);
		}

		public int getResultCode() {
			return bundle.getInt(resultCodeKey);
		}

		public void setResultCode(int resultCode) {
			bundle.putInt(resultCodeKey, resultCode);
		}

		public AccountInfo getAccountInfo() {
			return bundle.getParcelable(accountInfoKey);
		}

		public void setAccountInfo(AccountInfo accountInfo) {
			bundle.putParcelable(accountInfoKey, accountInfo);
		}

		public String getErrMsg() {
			return bundle.getString(errMsgKey);
		}

		public void setErrMsg(String errMsg) {
			bundle.putString(errMsgKey, errMsg);
		}

	}

	public static final class LoginArgs extends BundleWrapper {

		private static final String uinKey = "uin";
		private static final String nameAccountKey = "nameAccount";
		private static final String tellServerKey = "tellServer";
		private static final String exceptModeKey = "exceptMode";

		public LoginArgs() {

		}

		public LoginArgs(Bundle args) {
			super(args);
		}

		/**
		 * Writes all four keys. Without this constructor, an unset uin reads 0 and both flags read
		 * false.
		 */
		public LoginArgs(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
			this.setUin(uin);
			this.setNameAccount(nameAccount);
			this.setTellServer(tellServer);
			this.setExceptMode(exceptMode);
		}

		public long getUin() {
			return bundle.getLong(uinKey);
		}

		public void setUin(long uin) {
			bundle.putLong(uinKey, uin);
		}

		public String getNameAccount() {
			return bundle.getString(nameAccountKey);
		}

		public void setNameAccount(String nameAccount) {
			bundle.putString(nameAccountKey, nameAccount);
		}

		public boolean getTellServer() {
			return bundle.getBoolean(tellServerKey);
		}

		public void setTellServer(boolean tellServer) {
			bundle.putBoolean(tellServerKey, tellServer);
		}

		public boolean getExceptMode() {
			return bundle.getBoolean(exceptModeKey);
		}

		public void setExceptMode(boolean exceptMode) {
			bundle.putBoolean(exceptModeKey, exceptMode);
		}

	}

	/**
	 * Keeps a wnsCode apart from a bizCode and bizMsg, next to the response bytes, a TLV flag, a
	 * hasNext flag and an appCode.
	 */
	public static final class TransferResult extends BundleWrapper {

		private static final String wnsCodeKey = "wnsCode";
		private static final String bizCodeKey = "bizCode";
		private static final String bizMsgKey = "bizMsg";
		private static final String bizBufferKey = "bizBuffer";
		private static final String tlvKey = "tlv";
		private static final String hasNextKey = "hasNext";
		private static final String appCodeKey = "appCode";

		public TransferResult() {

		}

		public TransferResult(Bundle args) {
			super(args);
		}

		@Override
		public String toString() {
			// Response bytes show only as present or absent, and appCode is not printed. A fresh
			// result prints "TransferResult [wnsCode=0, bizCode=0, bizMsg=null, bizBuffer=false,
			// isTlv=false, hasNext=false]".
			StringBuilder sb = new StringBuilder();
			sb.append("TransferResult [");
			sb.append("wnsCode=").append(getWnsCode()).append(", ");
			sb.append("bizCode=").append(getBizCode()).append(", ");
			sb.append("bizMsg=").append(getBizMsg()).append(", ");
			sb.append("bizBuffer=").append(getBizBuffer() != null).append(", ");
			sb.append("isTlv=").append(getTlv()).append(", ");
			sb.append("hasNext=").append(getHasNext()).append("]");
			return sb.toString();
		}

		public int getWnsCode() {
			return bundle.getInt(wnsCodeKey);
		}

		public void setWnsCode(int wnsCode) {
			bundle.putInt(wnsCodeKey, wnsCode);
		}

		public int getBizCode() {
			return bundle.getInt(bizCodeKey);
		}

		public void setBizCode(int bizCode) {
			bundle.putInt(bizCodeKey, bizCode);
		}

		public String getBizMsg() {
			return bundle.getString(bizMsgKey);
		}

		public void setBizMsg(String bizMsg) {
			bundle.putString(bizMsgKey, bizMsg);
		}

		public byte[] getBizBuffer() {
			return bundle.getByteArray(bizBufferKey);
		}

		public void setBizBuffer(byte[] bizBuffer) {
			bundle.putByteArray(bizBufferKey, bizBuffer);
		}

		public boolean getTlv() {
			return bundle.getBoolean(tlvKey);
		}

		public void setTlv(boolean tlv) {
			bundle.putBoolean(tlvKey, tlv);
		}

		public boolean getHasNext() {
			return bundle.getBoolean(hasNextKey);
		}

		public void setHasNext(boolean hasNext) {
			bundle.putBoolean(hasNextKey, hasNext);
		}

		public int getAppCode() {
			return bundle.getInt(appCodeKey);
		}

		public void setAppCode(int appCode) {
			bundle.putInt(appCodeKey, appCode);
		}

	}

	/**
	 * Pairs a uid with a bind flag. An unset flag reads false and an unset uid reads null.
	 */
	public static final class BindInfo extends BundleWrapper {

		private static final String uidKey = "uid";
		private static final String bindKey = "bind";

		public BindInfo() {

		}

		public BindInfo(Bundle args) {
			super(args);
		}

		public boolean getBind() {
			return bundle.getBoolean(bindKey);
		}

		public void setBind(boolean bind) {
			bundle.putBoolean(bindKey, bind);
		}

		public void setUid(String uid) {
			bundle.putString(uidKey, uid);
		}

		public String getUid() {
			return bundle.getString(uidKey);
		}

	}

	/**
	 * Shares the wnsCode and bizCode keys and types with TransferResult and BizResult, so a bundle
	 * from any of them yields the same codes here.
	 */
	public static final class DescResult extends BundleWrapper {

		private static final String wnsCodeKey = "wnsCode";
		private static final String bizCodeKey = "bizCode";
		private static final String bizDescKey = "bizDesc";

		public DescResult() {

		}

		public DescResult(Bundle args) {
			super(args);
		}

		public int getWnsCode() {
			return bundle.getInt(wnsCodeKey);
		}

		public void setWnsCode(int wnsCode) {
			bundle.putInt(wnsCodeKey, wnsCode);
		}

		public int getBizCode() {
			return bundle.getInt(bizCodeKey);
		}

		public void setBizCode(int bizCode) {
			bundle.putInt(bizCodeKey, bizCode);
		}

		public String getBizDesc() {
			return bundle.getString(bizDescKey);
		}

		public void setBizDesc(String bizDesc) {
			bundle.putString(bizDescKey, bizDesc);
		}

	}

	/**
	 * Has the wnsCode, bizCode, bizMsg and bizBuffer keys of TransferResult without its TLV,
	 * hasNext and appCode fields, and adds an int hasError.
	 */
	public static final class BizResult extends BundleWrapper {

		private static final String wnsCodeKey = "wnsCode";
		private static final String bizCodeKey = "bizCode";
		private static final String bizMsgKey = "bizMsg";
		private static final String bizBufferKey = "bizBuffer";
		private static final String hasErrorKey = "hasError";

		public BizResult() {

		}

		public BizResult(Bundle args) {
			super(args);
		}

		public int getWnsCode() {
			return bundle.getInt(wnsCodeKey);
		}

		public void setWnsCode(int wnsCode) {
			bundle.putInt(wnsCodeKey, wnsCode);
		}

		public int getBizCode() {
			return bundle.getInt(bizCodeKey);
		}

		public void setBizCode(int bizCode) {
			bundle.putInt(bizCodeKey, bizCode);
		}

		public String getBizMsg() {
			return bundle.getString(bizMsgKey);
		}

		public void setBizMsg(String bizMsg) {
			bundle.putString(bizMsgKey, bizMsg);
		}

		public byte[] getBizBuffer() {
			return bundle.getByteArray(bizBufferKey);
		}

		public void setBizBuffer(byte[] bizBuffer) {
			bundle.putByteArray(bizBufferKey, bizBuffer);
		}
		
		public int getHasError() {
			return bundle.getInt(hasErrorKey);
		}
		
		public void setHasError(int hasError) {
			bundle.putInt(hasErrorKey, hasError);
		}

		@Override
		public String toString() {
			// Returns an empty string, so logging shows none of the codes or the message of this
			// type.
			return "";
		}

	}

	public static final class OpenAuthResult extends BundleWrapper {

		private static final String resultCodeKey = "resultCode";
		private static final String bizCodeKey = "bizCode";
		/**
		 * Same "openId" key as LoginInfo and OpenIdArgs. AuthArgs uses lowercase "openid", which
		 * is a separate key.
		 */
		private static final String openIdKey = "openId";
		private static final String verifyIdKey = "verifyId";
		private static final String errMsgKey = "errMsg";

		public OpenAuthResult() {

		}

		public OpenAuthResult(Bundle args) {
			super(args);
		}

		public void setResultCode(int resultCode) {
			bundle.putInt(resultCodeKey, resultCode);
		}

		public int getResultCode() {
			return bundle.getInt(resultCodeKey);
		}

		public void setBizCode(int bizCode) {
			bundle.putInt(bizCodeKey, bizCode);
		}

		public int getBizCode() {
			return bundle.getInt(bizCodeKey);
		}

		public void setOpenId(String openId) {
			bundle.putString(openIdKey, openId);
		}

		public String getOpenId() {
			return bundle.getString(openIdKey);
		}

		public void setVerifyId(String verifyId) {
			bundle.putString(verifyIdKey, verifyId);
		}

		public String getVerifyId() {
			return bundle.getString(verifyIdKey);
		}

		public void setErrMsg(String errMsg) {
			bundle.putString(errMsgKey, errMsg);
		}

		public String getErrMsg() {
			return bundle.getString(errMsgKey);
		}

		@Override
		public String toString() {
			// Returns an empty string, so the open id and error text do not show when this result
			// is logged.
			return "";
		}

	}

	/**
	 * Pairs an openId with a region string. Both read null when unset.
	 */
	public static final class OpenIdArgs extends BundleWrapper {

		private static final String openIdKey = "openId";
		private static final String regionKey = "region";

		public OpenIdArgs() {

		}

		public OpenIdArgs(Bundle args) {
			super(args);
		}

		public void setOpenId(String openId) {
			bundle.putString(openIdKey, openId);
		}

		public String getOpenId() {
			return bundle.getString(openIdKey);
		}

		public void setRegion(String region) {
			bundle.putString(regionKey, region);
		}

		public String getRegion() {
			return bundle.getString(regionKey);
		}

		@Override
		public String toString() {
			// Returns an empty string, so neither the openId nor the region shows in logs.
			return "";
		}

	}
	
	public static final class AuthArgs extends BundleWrapper {

		private static final String nameAccountKey = "nameAccount";
		private static final String actionKey = "action";
		private static final String dataKey = "data";
		private static final String srcAppIdKey = "srcAppId";
		private static final String appIdKey = "appId";
		private static final String subAppIdKey = "subAppId";
		private static final String loginTypeKey = "loginType";
		private static final String authTypeKey = "authType";
		private static final String tokenKey = "token";
		private static final String expireTtimeKey = "expireTtime";
		private static final String codeKey = "code";
		/**
		 * The lowercase "openid" differs from "openId" elsewhere, so a value set through setOpenid
		 * is not seen by getOpenId of OpenAuthResult, OpenIdArgs or LoginInfo on the same entries.
		 */
		private static final String openidKey = "openid";
		private static final String secretKey = "secret";
		private static final String busiBuffKey = "busiBuff";
		/**
		 * guid and qua have getters but no setters in this class, so they hold values only when
		 * put into the bundle directly or copied in from another one.
		 */
		private static final String guidKey = "guid";
		private static final String quaKey = "qua";

		public AuthArgs() {

		}
		
		/**
		 * Builds a request from the name, action, data and three app ids. loginType and authType
		 * stay unset and read 0.
		 */
		public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId) {
			setNameAccount(nameAccount);
			setAction(action);
			setData(data);
			setSrcAppId(srcAppId);
			setAppId(appId);
			setSubAppId(subAppId);
		}
		
		/**
		 * Does the same as the six-argument form and also sets loginType. It repeats the six
		 * setter calls instead of delegating to that form.
		 */
		public AuthArgs(String nameAccount, int action, byte[] data, long srcAppId, long appId, long subAppId, int loginType) {
			setNameAccount(nameAccount);
			setAction(action);
			setData(data);
			setSrcAppId(srcAppId);
			setAppId(appId);
			setSubAppId(subAppId);
			setLoginType(loginType);
		}

		public AuthArgs(Bundle args) {
			super(args);
		}
		
		/**
		 * Fills a different group of keys from the other constructors: code, token, openid, expiry
		 * and loginType only. nameAccount and data then read null, and action and the three app
		 * ids read 0.
		 */
		public AuthArgs(String code, String token, String openid, long expireTtime, int loginType) {
			setCode(code);
			setToken(token);
			setOpenid(openid);
			setExpireTtime(expireTtime);
			setLoginType(loginType);
		}
		
		public byte[] getBusiBuff() {
			return bundle.getByteArray(busiBuffKey);
		}

		public void setBusiBuff(byte[] busiBuff) {
			bundle.putByteArray(busiBuffKey, busiBuff);
		}
		
		public String getOpenid() {
			return bundle.getString(openidKey);
		}
		
		public void setOpenid(String openid) {
			bundle.putString(openidKey, openid);
		}

		public String getSecret() {
			return bundle.getString(secretKey);
		}
		
		public void setSecret(String secret) {
			bundle.putString(secretKey, secret);
		}
		
		public String getCode() {
			return bundle.getString(codeKey);
		}
		
		public void setCode(String code) {
			bundle.putString(codeKey, code);
		}
		
		public String getNameAccount() {
			return bundle.getString(nameAccountKey);
		}

		public void setNameAccount(String nameAccount) {
			bundle.putString(nameAccountKey, nameAccount);
		}

		public int getAction() {
			return bundle.getInt(actionKey);
		}

		public void setAction(int action) {
			bundle.putInt(actionKey, action);
		}

		public byte[] getData() {
			return bundle.getByteArray(dataKey);
		}

		public void setData(byte[] data) {
			bundle.putByteArray(dataKey, data);
		}
		
		public long getSrcAppId() {
			return bundle.getLong(srcAppIdKey);
		}
		
		public void setSrcAppId(long appId) {
			bundle.putLong(srcAppIdKey, appId);
		}
		
		public long getAppId() {
			return bundle.getLong(appIdKey);
		}
		
		public void setAppId(long appId) {
			bundle.putLong(appIdKey, appId);
		}
		
		public long getSubAppId() {
			return bundle.getLong(subAppIdKey);
		}
		
		public void setSubAppId(long subAppId) {
			bundle.putLong(subAppIdKey, subAppId);
		}
		
		public void setLoginType(int loginType) {
			bundle.putInt(loginTypeKey, loginType);
		}

		public int getLoginType() {
			return bundle.getInt(loginTypeKey);
		}
		
		public int getAuthType() {
			return bundle.getInt(authTypeKey);
		}
		
		public void setAuthType(int authType) {
			bundle.putInt(authTypeKey, authType);
		}
		
		public String getToken() {
			return bundle.getString(tokenKey);
		}
		
		public void setToken(String token) {
			bundle.putString(tokenKey, token);
		}
		
		public long getExpireTtime() {
			// Reads 0 when unset. This class fixes no unit for the value.
			return bundle.getLong(expireTtimeKey);
		}

		public String getGuid() {
			return bundle.getString(guidKey);
		}

		public String getQua() {
			return bundle.getString(quaKey);
		}
		
		public void setExpireTtime(long expireTtime) {
			bundle.putLong(expireTtimeKey, expireTtime);
		}

	}

}
