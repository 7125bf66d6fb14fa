/*
 * Carries one IPC request or reply and flattens it into a Parcel. A caller builds it with a method
 * name and optional cache key, adds arguments with args or setData (which record a type for each),
 * attaches an IPCSocket and uses call. The typed call overloads unwrap the reply's first argument
 * through getResult and fall back to a default. Besides the arguments it holds a result code, a
 * message, an optional IPCException, the oneWay and skipMethodCall flags and an extras Bundle.
 * writeToParcel and the Parcel constructor must keep the same field order, and binder arguments
 * read back are rewrapped into their interface proxy when that class loads.
 */
package com.tencent.qqmusic.module.ipcframework.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.module.ipcframework.exception.IPCException;
import com.tencent.qqmusic.module.ipcframework.toolbox.IPCLog;
import com.tencent.qqmusic.module.ipcframework.toolbox.NullPlaceholder;
import com.tencent.qqmusic.module.ipcframework.toolbox.ReflectUtils;

import java.lang.reflect.Constructor;

public class IPCData implements Parcelable {

    private static final String TAG = "IPCData";

    /**
     * A remote binder read from a parcel has this runtime class name; readArgs uses it to spot
     * arguments that need a proxy.
     */
    private static final String BINDER_PROXY_CLASS = "android.os.BinderProxy";
    /**
     * Empty rather than null when unset; needCache treats an empty key as no caching.
     */
    private final String cacheKey;
    private final String method;
    /**
     * oneWay=true 单向调用，不需要等待server回复
     */
    private boolean oneWay;
    /**
     * 跳过执行和该调用对应的methodCall
     */
    private boolean skipMethodCall;
    private IPCSocket socket;
    private Object[] args;
    private Class[] argTypes;
    private IPCException exception;
    private String message;
    private Code code;
    /**
     * The main constructor always creates it empty, so putExtra never sees null.
     */
    private final Bundle extra;

    @Override
    public int describeContents() {
        return 0;
    }

    public IPCData(String method) {
        this(method, null, Code.NULL, null);
    }

    public IPCData(String method, String cacheKey) {
        this(method, cacheKey, Code.NULL, null);
    }

    /**
     * Failure reply: code FAIL with the exception's message.
     */
    public IPCData(IPCException e) {
        this(null, null, Code.FAIL, e.getMessage());
        exception = e;
    }

    /**
     * Null method, message and cacheKey become empty strings; oneWay and skipMethodCall start
     * false.
     */
    public IPCData(String method, String cacheKey, Code code, String message) {
        this.code = code;
        this.method = method == null ? "" : method;
        this.message = message == null ? "" : message;
        this.cacheKey = cacheKey == null ? "" : cacheKey;
        this.extra = new Bundle();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two must change together.
     */
    public IPCData(Parcel source) {
        code = Code.getCode(source.readInt());
        method = source.readString();
        message = source.readString();
        cacheKey = source.readString();
        oneWay = source.readInt() == 1;
        skipMethodCall = source.readInt() == 1;
        extra = source.readBundle(getClass().getClassLoader());
        exception = (IPCException) source.readSerializable();
        readArgs(source);
    }

    public IPCData setCode(Code code) {
        this.code = code;
        return this;
    }

    public IPCData setMessage(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    /**
     * Also forces code to FAIL. The message is copied as is, so it may be null, which
     * writeToParcel writes as an empty string.
     */
    public IPCData setException(IPCException exception) {
        this.exception = exception;
        this.code = Code.FAIL;
        this.message = exception.getMessage();
        return this;
    }


    /**
     * A one-way call also turns off caching in needCache.
     */
    public IPCData oneWay() {
        this.oneWay = true;
        return this;
    }

    public IPCData blockWay() {
        this.oneWay = false;
        return this;
    }

    public IPCData setSocket(IPCSocket socket) {
        this.socket = socket;
        return this;
    }

    public IPCData args(Object... data) {
        return setData(data);
    }

    /**
     * 通过socket发送该请求并返回回复；socket为null时返回null
     */
    public IPCData call(){
        if(socket != null) {
            return socket.request(this);
        }
        return null;
    }

    /**
     * The typed overloads below go through call(Class,T) with the primitive class and return
     * defaultValue when there is no socket or no reply.
     */
    public int call(int defaultValue){
        return call(int.class,defaultValue);
    }

    public long call(long defaultValue){
        return call(long.class,defaultValue);
    }

    public float call(float defaultValue){
        return call(float.class,defaultValue);
    }

    public short call(short defaultValue){
        return call(short.class,defaultValue);
    }


    public double call(double defaultValue){
        return call(double.class,defaultValue);
    }

    public boolean call(boolean defaultValue){
        return call(boolean.class,defaultValue);
    }

    public char call(char defaultValue){
        return call(char.class,defaultValue);
    }

    public String call(String defaultValue){
        return call(String.class,defaultValue);
    }

    /**
     * 该接口用于需要触发接口调用并返回对应的返回类型时使用
     * @param clazz 期望的返回类型
     */
    public <T> T call(Class<T> clazz){
        return call(clazz,null);
    }

    /**
     * Sends this request and unwraps the reply's first argument through getResult; a missing
     * socket or a null reply gives defaultValue.
     */
    public <T> T call(Class<T> clazz,T defaultValue){
        if(socket != null) {
            IPCData result = socket.request(this);
            return result != null ? result.getResult(clazz,defaultValue) : defaultValue;
        }
        return defaultValue;
    }

    /**
     * Sets skipMethodCall, which travels in the parcel to the receiving side.
     */
    public IPCData disableMethodCall() {
        skipMethodCall = true;
        return this;
    }

    public IPCData enableMethodCall() {
        skipMethodCall = false;
        return this;
    }

    /**
     * Keeps the array itself and fills argTypes position by position. An IInterface that is not
     * itself an IBinder is replaced in that array by its binder. A binder's type is the class
     * named by its interface descriptor when that class loads, otherwise ReflectUtils.toArgType of
     * its runtime class; a null gets NullPlaceholder. Example: setData("a", null) yields types
     * {toArgType(String.class), NullPlaceholder.class}.
     */
    public IPCData setData(Object... data) {
        this.args = data;
        if (args != null && args.length > 0) {
            this.argTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    if(!(args[i] instanceof IBinder)
                            && (args[i] instanceof IInterface)){
                        args[i] = ((IInterface)args[i]).asBinder();
                    }
                    boolean getType = false;
                    if(args[i] instanceof IBinder){
                        try {
                            // getInterfaceDescriptor can throw RemoteException, and the descriptor
                            // may not name a loadable class; either failure falls back to the
                            // runtime type below.
                            Class classType = Class.forName(((IBinder)args[i]).getInterfaceDescriptor());
                            argTypes[i] = classType;
                            getType = true;
                        }catch (Exception e){
                            IPCLog.e(TAG, "[%s][setData] No.%d arg exception:%s", method, i, e.toString());
                        }
                    }
                    if(!getType) {
                        argTypes[i] = ReflectUtils.toArgType(args[i].getClass());
                    }
                } else {
                    argTypes[i] = NullPlaceholder.class;
                }
            }
        }
        return this;
    }

    public IPCData removeData() {
        args = null;
        argTypes = null;
        return this;
    }

    public IPCData removeExtra() {
        extra.clear();
        return this;
    }

    public IPCData putExtra(String key, boolean value) {
        extra.putBoolean(key, value);
        return this;
    }

    public IPCData putExtra(String key, int value) {
        extra.putInt(key, value);
        return this;
    }

    public IPCData putExtra(String key, long value) {
        extra.putLong(key, value);
        return this;
    }

    public IPCData putExtra(String key, String value) {
        extra.putString(key, value);
        return this;
    }

    public IPCData removeExtra(String key) {
        extra.remove(key);
        return this;
    }

    public Code getCode() {
        return code;
    }

    public String getMethod() {
        return method;
    }

    public String getMessage() {
        return message;
    }

    public String getCacheKey() {
        return cacheKey;
    }


    public boolean isOneWay() {
        return oneWay;
    }

    public boolean skipCallMethod() {
        return skipMethodCall;
    }

    public Object[] getData() {
        return args;
    }
    public Bundle getExtra() {
        return extra;
    }

    /**
     * Caching applies only to a blocking call with a non-blank method and a non-empty cache key;
     * for example, a method of only spaces, or any oneWay call, gives false.
     */
    public boolean needCache() {
        return (method != null && method.trim().length() > 0)
                && (cacheKey != null && cacheKey.length() > 0)
                && !oneWay;
    }

    /**
     * Reads the reply value from args[0], and only when code is SUCCESS. A null first argument
     * yields null unless clazz is a basic type, in which case it falls through to defaultValue. A
     * non-null one is returned when ReflectUtils counts its class equal to clazz or clazz is
     * assignable from it. Every other case logs the details and returns defaultValue.
     */
    public <T> T getResult(Class<T> clazz,T defaultValue) {
        if (code == Code.SUCCESS && args != null && args.length > 0) {
            if (args[0] == null) {
                if (!ReflectUtils.isBasicType(clazz)) {
                    return null;
                }
            }
            if (args[0] != null &&
                    (ReflectUtils.isClassEquals(args[0].getClass(), clazz)
                            || clazz.isAssignableFrom(args[0].getClass()))) {
                try {
                    return (T) args[0];
                }catch (Exception e){
                    IPCLog.e(TAG, "[%s][getResult] cast fail: %s", method,e.toString());
                }
            }
        }
        IPCLog.e(TAG, "[%s][getResult]code=%d,message=%s,data=null?(%b),data.length=%d,data[0]!=null?(%b),clazz=null?(%b),isClassEquals?(%b),isBasicType?(%b)"
                , method, code.getValue(), message, args == null, args != null ? args.length : 0, args != null && args.length > 0 && args[0] != null
                , clazz == null, (args != null && args.length > 0 && args[0] != null && ReflectUtils.isClassEquals(args[0].getClass(), clazz))
                , ReflectUtils.isBasicType(clazz));
        return defaultValue;
    }

    public <T> T getResult(Class<T> clazz){
        return getResult(clazz,null);
    }

    public boolean getResult(boolean defaultValue){
        return getResult(boolean.class,defaultValue);
    }

    public int getResult(int defaultValue){
        return getResult(int.class,defaultValue);
    }

    public long getResult(long defaultValue){
        return getResult(long.class,defaultValue);
    }

    public short getResult(short defaultValue){
        return getResult(short.class,defaultValue);
    }

    public byte getResult(byte defaultValue){
        return getResult(byte.class,defaultValue);
    }

    public double getResult(double defaultValue){
        return getResult(double.class,defaultValue);
    }

    public float getResult(float defaultValue){
        return getResult(float.class,defaultValue);
    }

    public char getResult(char defaultValue){
        return getResult(char.class,defaultValue);
    }

    public IPCException getException() {
        return exception;
    }

    public Class[] getDataTypes() {
        return this.argTypes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this order: code, method, message, cacheKey, oneWay, skipMethodCall, extra,
        // exception, then the arguments; null strings go out as empty.
        dest.writeInt(code.getValue());
        dest.writeString(method != null ? method : "");
        dest.writeString(message != null ? message : "");
        dest.writeString(cacheKey != null ? cacheKey : "");
        dest.writeInt(oneWay ? 1 : 0);
        dest.writeInt(skipMethodCall ? 1 : 0);
        dest.writeBundle(extra);
        dest.writeSerializable(exception);
        writeArgs(dest);
    }

    /**
     * Writes the count, then for each index its Class through writeSerializable followed by the
     * value through ReflectUtils.writeObject. It relies on argTypes having a slot for each
     * argument, as setData and readArgs arrange.
     */
    private void writeArgs(Parcel dest) {
        if (args != null && args.length > 0) {
            dest.writeInt(args.length);
            for (int i = 0; i < args.length; i++) {
                dest.writeSerializable(argTypes[i]);
                ReflectUtils.writeObject(dest, args[i]);
            }
        } else {
            dest.writeInt(0);
        }
    }

    private void readArgs(Parcel dest) {
        int arglen = dest.readInt();
        // A count larger than the bytes left is treated as zero, so args and argTypes end up null
        // instead of being allocated at that size; for example, a count of 1000 with 40 bytes left
        // gives no arguments.
        if (arglen > dest.dataAvail()) {
            IPCLog.e(TAG, "[%s][readDataAndTypesFromParcel] arg length %d exceeds parcel data %d", method, arglen, dest.dataAvail());
            arglen = 0;
        }
        if (arglen > 0) {
            argTypes = new Class[arglen];
            args = new Object[arglen];
            for (int i = 0; i < arglen; i++) {
                try {
                    argTypes[i] = (Class) dest.readSerializable();
                    Object result = dest.readValue(getClass().getClassLoader());
                    // A remote binder arrives as a BinderProxy; when its recorded type is known,
                    // it is wrapped in that interface's proxy class.
                    if(result != null
                            && argTypes[i] != null
                            && result.getClass().getName().equals(BINDER_PROXY_CLASS)) {
                        result = createProxy(result,argTypes[i].getName());
                    }
                    args[i] = result;
                } catch (Exception e) {
                    IPCLog.e(TAG, "[%s][readDataAndTypesFromParcel] %s", method, e.toString());
                    argTypes[i] = NullPlaceholder.class;
                    args[i] = null;
                }
            }
        } else {
            argTypes = null;
            args = null;
        }
    }

    /**
     * Builds the nested Stub.Proxy class name (for example, a.b.IFoo gives a.b.IFoo$Stub$Proxy)
     * and calls its first declared constructor with the binder, after making that constructor
     * accessible. Any failure is logged and the binder is returned unchanged.
     */
    private Object createProxy(Object iBinder, String interfaceName){
        String className = interfaceName + "$Stub$Proxy";
        Object result = iBinder;
        try {
            Class proxy = Class.forName(className);
            Constructor constructor = proxy.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            result =  constructor.newInstance(iBinder);
        } catch (Exception e) {
            IPCLog.e(TAG, "[%s][asInterface]type=%s,exception=%s",method,interfaceName,e.toString());
        }
        return result;
    }

    /**
     * Rebuilds instances from a parcel through the Parcel constructor.
     */
    public static final Creator<IPCData> CREATOR = new Creator<IPCData>() {
        @Override
        public IPCData createFromParcel(Parcel source) {
            return new IPCData(source);
        }

        @Override
        public IPCData[] newArray(int size) {
            return new IPCData[size];
        }
    };

    public enum Code {
        NULL(0),
        SUCCESS(1),
        FAIL(-1);
        private final int value;

        Code(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps by sign only: any positive value gives SUCCESS, any negative value FAIL, and zero
         * NULL; for example, 5 becomes SUCCESS.
         */
        public static Code getCode(int value) {
            if (value > 0) {
                return SUCCESS;
            }
            if (value < 0) {
                return FAIL;
            }
            return NULL;
        }
    }
}
