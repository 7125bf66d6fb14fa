/*
 * Carries reflective method calls across a process boundary through an IBridge, acting as the
 * calling side in request() and the serving side in response(). A caller builds an IPCData with
 * method(), and request() packs it, sends it through the bridge and unpacks the reply, optionally
 * serving or storing results in an IPCCache under a per-key lock. On the serving side, response()
 * unpacks the call and resolves a target: first explicitly added methods, then the provider's
 * method index built on a background thread, then reflection on the provider. It invokes the
 * target and packs the result back unless the call is one-way. Cache invalidation travels as an
 * ordinary call to onInvalidateCache, which the constructor registers on every socket.
 */
package com.tencent.qqmusic.module.ipcframework.core;

import com.tencent.qqmusic.module.ipcframework.cache.IPCCache;
import com.tencent.qqmusic.module.ipcframework.exception.IPCException;
import com.tencent.qqmusic.module.ipcframework.exception.NullDataException;
import com.tencent.qqmusic.module.ipcframework.exception.TransactionException;
import com.tencent.qqmusic.module.ipcframework.toolbox.IPCLog;
import com.tencent.qqmusic.module.ipcframework.toolbox.NullPlaceholder;
import com.tencent.qqmusic.module.ipcframework.toolbox.ReflectUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IPCSocket {
    private static final String TAG = "IPCSocket";
    private IBridge bridge;
    private Object methodProvider;
    /**
     * Maps a method name to the entries added through addMethod or addStaticMethod; invokeMethod
     * searches these before the provider. It is a plain HashMap with no locking.
     */
    private HashMap<String, ArrayList<MethodEntry>> registeredMethods;
    /**
     * Null until the thread started by registerMethods finishes, then replaced by a complete map
     * in one volatile write, so readers see either null or a fully built index.
     */
    private volatile HashMap<String, ArrayList<Method>> providerMethods;
    private IPCCache cache;

    public IPCSocket() {
        this(null, null);
    }

    /**
     * Passing a provider here does not call registerMethods, so providerMethods stays null and
     * provider lookups rely on reflection until setMethodProvider is called. Registering
     * onInvalidateCache lets the peer run invalidations even when no provider is set.
     */
    public IPCSocket(IBridge bridge, Object methodProvider) {
        this.bridge = bridge;
        this.methodProvider = methodProvider;
        this.registeredMethods = new HashMap<>();
        addMethod(this, "onInvalidateCache", String.class);
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }

    public IBridge getBridge() {
        return this.bridge;
    }

    public void setCache(IPCCache cache) {
        this.cache = cache;
    }

    /**
     * Indexing runs asynchronously; calls that arrive before it completes still resolve through
     * the getDeclaredMethod fallback in invokeMethod.
     */
    public void setMethodProvider(Object methodProvider) {
        this.methodProvider = methodProvider;
        this.registerMethods(methodProvider);
    }

    public Object getMethodProvider() {
        return this.methodProvider;
    }

    /**
     * Looks the method up on the receiver's runtime class with getDeclaredMethod, so inherited
     * methods that the class does not redeclare cannot be added this way.
     */
    public void addMethod(Object receiver, String method, Class<?>... paramTypes) {
        if (receiver != null) {
            this.addMethodInternal(receiver.getClass(), receiver, method, paramTypes);
            return;
        }
        IPCLog.e(TAG, "[addMethod] Receiver is null");
    }

    /**
     * A null receiver marks the entry as static; MethodEntry.equals then compares the class
     * instead of the receiver.
     */
    public void addStaticMethod(Class<?> targetClass, String method, Class<?>... paramTypes) {
        this.addMethodInternal(targetClass, null, method, paramTypes);
    }

    public void removeMethod(Object receiver, String method, Class<?>... paramTypes) {
        if (receiver != null) {
            this.removeMethodInternal(receiver.getClass(), receiver, method, paramTypes);
            return;
        }
        IPCLog.e(TAG, "[removeMethod] Receiver is null");
    }

    public void removeStaticMethod(Class<?> targetClass, String method, Class<?>... paramTypes) {
        this.removeMethodInternal(targetClass, null, method, paramTypes);
    }

    /**
     * A failed lookup, such as a wrong name or parameter types, is only logged, and nothing is
     * added.
     */
    private void addMethodInternal(Class<?> clz, Object receiver, String method, Class<?>... paramTypes) {
        ArrayList methodList;
        String methodName;
        Method reflectMethod = null;
        try {
            if (method != null && clz != null) {
                reflectMethod = clz.getDeclaredMethod(method, paramTypes);
            }
        } catch (Exception ex) {
            IPCLog.e(TAG, "[addMethod] %s", ex.toString());
        }
        if (reflectMethod != null) {
            MethodEntry methodEntry = new MethodEntry(reflectMethod, clz, receiver);
            methodName = method;
            // Overloads share one list under their common name; invokeMethod tells them apart by
            // argument types.
            methodList = this.registeredMethods.get(methodName);
            if (methodList == null) {
                methodList = new ArrayList();
                this.registeredMethods.put(methodName, methodList);
            }
            String methodString = ReflectUtils.methodToString(methodEntry.method);
            // contains uses MethodEntry.equals, so adding the same method for the same receiver
            // twice leaves one entry.
            if (!methodList.contains(methodEntry)) {
                methodList.add(methodEntry);
                IPCLog.i(TAG, "[addMethod] %s", methodString);
            }
        } else {
            IPCLog.e(TAG, "[addMethod] Method is null.");
        }
    }

    private void removeMethodInternal(Class<?> clz, Object receiver, String method, Class<?>... paramTypes) {
        Method reflectMethod = null;
        try {
            if (method != null && clz != null) {
                reflectMethod = clz.getDeclaredMethod(method, paramTypes);
            }
        } catch (Exception ex) {
            IPCLog.e(TAG, "[removeMethod] %s", ex.toString());
        }
        if (reflectMethod != null) {
            MethodEntry methodEntry = new MethodEntry(reflectMethod, clz, receiver);
            ArrayList methodList = this.registeredMethods.get(reflectMethod.getName());
            if (methodList != null && methodList.contains(methodEntry)) {
                methodList.remove(methodEntry);
                IPCLog.i(TAG, "[removeMethod] %s", ReflectUtils.methodToString(methodEntry.method));
            }
        }
    }

    public void clearCaches() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    public void notifyCacheChange(String cacheKey) {
        if (this.cache != null) {
            this.cache.notifyCacheChange(this, cacheKey);
        }
    }

    public IPCData method(String method) {
        return method(method, null);
    }

    public IPCData method(String cmd, String data) {
        return new IPCData(cmd, data).setSocket(this);
    }

    public int invalidateCache(String cacheKey) {
        // Builds an ordinary call to the onInvalidateCache method registered in the constructor,
        // so the invalidation runs wherever that call is served; the int result is returned.
        return method("onInvalidateCache")
                .args(cacheKey)
                .call(0);
    }

    /**
     * Returns 0 when no cache is set, -2 when the key's lock is not obtained within the 1000L
     * timeout, and otherwise whatever the cache's invalidate returns.
     */
    public int onInvalidateCache(String cacheKey) {
        int ret = 0;
        if (this.cache != null) {
            boolean lockResult = false;
            try {
                lockResult = this.cache.tryLock(cacheKey, 1000L);
                if (lockResult) {
                    ret = this.cache.invalidate(cacheKey);
                } else {
                    ret = -2;
                    IPCLog.e(TAG, "[%s][onInvalidateCache] tryLock fail", cacheKey);
                }
            } finally {
                // Unlocks only after a successful tryLock, so a failed attempt never releases a
                // lock held by another caller.
                if (lockResult) {
                    this.cache.unlock(cacheKey);
                }
            }
        }
        return ret;
    }

    public IPCData request(IPCData ipcData) {
        String cacheKey;
        boolean lockResult;
        try {
            if (ipcData == null) {
                throw new NullDataException();
            } else {
                if (this.bridge == null) {
                    throw new IPCException("No bridge found.");
                }
                // The cache is used only when the request asks for it and a cache is set; every
                // other request goes straight through transact.
                if (ipcData.needCache() && this.cache != null) {
                    cacheKey = ipcData.getCacheKey();
                    lockResult = false;
                    try {
                        // Holding the key's lock across the lookup, transact and put keeps two
                        // callers from both missing the cache and fetching the same key at once.
                        lockResult = this.cache.lock(cacheKey);
                        if (lockResult) {
                            Object[] cacheData = this.cache.get(cacheKey);
                            // On a hit the bridge is never called; the cached values become the
                            // data and the code is set to SUCCESS directly.
                            if (cacheData != null) {
                                ipcData.setData(cacheData).setCode(IPCData.Code.SUCCESS);
                            } else {
                                ipcData = this.transact(ipcData);
                                // Only SUCCESS replies are stored; a non-success reply is returned
                                // uncached, and a null reply becomes a NullDataException.
                                if (ipcData != null && ipcData.getCode() == IPCData.Code.SUCCESS) {
                                    this.cache.put(cacheKey, ipcData.getData());
                                } else {
                                    if (ipcData == null) {
                                        throw new NullDataException();
                                    }
                                }
                            }
                        } else {
                            // When the lock is not obtained, the call still goes out, but its
                            // result is neither read from nor written to the cache.
                            IPCLog.e(TAG, "[%s][request] Lock fail", cacheKey);
                            ipcData = this.transact(ipcData);
                        }
                    } finally {
                        if (lockResult) {
                            this.cache.unlock(cacheKey);
                        }
                    }
                } else {
                    ipcData = this.transact(ipcData);
                }
            }
        } catch (NullDataException nullDataException) {
            // A null request has no object to annotate, so a new IPCData wrapping the exception is
            // returned instead.
            ipcData = new IPCData(nullDataException);
            IPCLog.e(TAG, "[request] %s", nullDataException.getMessage());
        } catch (TransactionException transactionException) {
            // A transaction failure drops every cached entry, not just this key, before the
            // exception replaces the data.
            this.clearCaches();
            ipcData.removeData().setException(transactionException);
            IPCLog.e(TAG, "[%s][request] %s", ipcData.getMethod(), transactionException.getMessage());
        } catch (IPCException ipcException) {
            ipcData.removeData().setException(ipcException);
            IPCLog.e(TAG, "[%s][request] %s", ipcData.getMethod(), ipcException.getMessage());
        }
        return ipcData;
    }

    public IPCData response(IPCData request) {
        boolean oneWay;
        boolean lockResult;
        String cacheKey;
        try {
            if (request == null) {
                throw new NullDataException();
            } else {
                if (this.bridge == null) {
                    throw new IPCException("No bridge found.");
                }
                // oneWay and the cache flags are read from the unpacked request, after the bridge
                // has processed it.
                request = this.bridge.unpack(request);
                oneWay = request.isOneWay();
                if (request.needCache() && this.cache != null) {
                    cacheKey = request.getCacheKey();
                    lockResult = false;
                    try {
                        // The method is invoked even when the lock is not obtained; the failure is
                        // only logged, and unlock runs only if the lock was taken.
                        lockResult = this.cache.lock(cacheKey);
                        // When skipCallMethod is set, the request passes back unchanged without
                        // invoking anything and without marking the cache key.
                        if (!request.skipCallMethod()) {
                            request = this.invokeMethod(request);
                            // Marks the key through active() after each invocation on the cached
                            // path.
                            this.cache.active(cacheKey);
                        }
                        if (!lockResult) {
                            IPCLog.e(TAG, "[%s][response] Lock fail", cacheKey);
                        }
                    } finally {
                        if (lockResult) {
                            this.cache.unlock(cacheKey);
                        }
                    }
                } else {
                    if (!request.skipCallMethod()) {
                        request = this.invokeMethod(request);
                    }
                }
                // A one-way call gets no reply: null is returned and nothing is packed.
                if (oneWay) {
                    return null;
                } else {
                    request = this.bridge.pack(request);
                    if (request == null) {
                        throw new NullDataException();
                    }
                    // SUCCESS is set on the packed reply; errors thrown before this point leave
                    // the code to the exception handlers.
                    return request.setCode(IPCData.Code.SUCCESS);
                }
            }
        } catch (NullDataException nullDataException) {
            request = new IPCData(nullDataException);
            IPCLog.e(TAG, "[response.NullDataException] %s", nullDataException.getMessage());
        } catch (IPCException ipcException) {
            request.removeData().setException(ipcException);
            IPCLog.e(TAG, "[%s][response.IPCException] %s", request.getMethod(), ipcException.getMessage());
        }
        return request;
    }

    private IPCData transact(IPCData request) throws IPCException {
        // The flag is read before packing; the one-way reply is returned exactly as the bridge
        // gave it, without unpacking.
        boolean oneWay = request.isOneWay();
        IPCData packedRequest = this.bridge.pack(request);
        IPCData data = this.bridge.transact(packedRequest);
        if (!oneWay) {
            data = this.bridge.unpack(data);
        }
        return data;
    }

    private IPCData invokeMethod(IPCData data) throws IPCException {
        Object receiver = null;
        Method method = null;
        String methodName = data.getMethod();

        if (methodName == null || "".equals(methodName.trim())) {
            throw new IPCException("Method name is empty");
        }

        Class<?>[] dataTypes = data.getDataTypes();

        try {
            // The loop does not stop at the first match, so the last matching entry wins. For
            // example, if the same method is added for receivers A and then B, calls go to B.
            ArrayList<MethodEntry> methodList = this.registeredMethods.get(methodName);
            if (methodList != null && methodList.size() > 0) {
                Iterator it = methodList.iterator();
                while (it.hasNext()) {
                    MethodEntry entry = (MethodEntry) it.next();
                    if (this.matchesMethod(entry.method, methodName, data.getDataTypes())) {
                        receiver = entry.receiver;
                        method = entry.method;
                    }
                }
            }

        } catch (Exception ex) {
            throw new IPCException(ex);
        }

        // Fails early only when nothing was added for this call and there is no provider to fall
        // back to.
        if (method == null && this.methodProvider == null) {
            throw new IPCException("No MethodProvider found.");
        }

        if (method == null) {
            receiver = this.methodProvider;
            try {
                // Before background indexing finishes, providerMethods is null and this step is
                // skipped.
                if (providerMethods != null) {
                    ArrayList<Method> methodList = providerMethods.get(methodName);
                    if (methodList != null && methodList.size() > 0) {
                        Iterator it = methodList.iterator();
                        while (it.hasNext()) {
                            Method aMethod = (Method) it.next();
                            if (this.matchesMethod(aMethod, methodName, dataTypes)) {
                                method = aMethod;
                                break;
                            }
                        }
                    }
                }
                if (method == null) {
                    // An exact-type lookup, which fails when an argument's type is a subclass of
                    // the parameter type or is NullPlaceholder. That raises NoSuchMethodException,
                    // which the next handler turns into a loose scan.
                    method = this.methodProvider.getClass().getDeclaredMethod(methodName, dataTypes);
                    IPCLog.d(TAG, "[callMethod] Method found from getDeclaredMethod");
                }
            } catch (NoSuchMethodException e) {
                // The loose scan runs only when there are arguments, since a no-argument method
                // would already have been found by the exact lookup.
                if (dataTypes != null && dataTypes.length > 0) {
                    Method[] methods = this.methodProvider.getClass().getDeclaredMethods();
                    for (Method aMethod : methods) {
                        if (this.matchesMethod(aMethod, methodName, dataTypes)) {
                            method = aMethod;
                            IPCLog.d(TAG, "[callMethod] Method found from getDeclaredMethods");
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                throw new IPCException(e);
            }
        }

        if (method == null) {
            throw new IPCException("No method found.");
        }

        try {
            // Allows private provider methods to be invoked.
            method.setAccessible(true);
            // Static entries carry a null receiver, which Method.invoke ignores for static
            // methods.
            Object rlt = method.invoke(receiver, data.getData());
            // The result replaces the arguments in the same IPCData, which then becomes the reply.
            data.removeData();
            data.setData(rlt);
            return data;
        } catch (Exception ex) {
            throw new IPCException(ex);
        }
    }

    /**
     * Requires the same name and the same argument count, treating a null type array as zero, and
     * then checks each argument against its parameter. For example, an ArrayList argument passes
     * for a List parameter through isAssignableFrom. A NullPlaceholder argument passes for a
     * String parameter but fails for int unless ReflectUtils.isTypeMatch accepts it.
     */
    private boolean matchesMethod(Method method, String methodName, Class[] argsClass) {
        Class[] parameters = method.getParameterTypes();
        int count1 = argsClass != null ? argsClass.length : 0;
        int count2 = parameters != null ? parameters.length : 0;
        boolean rlt = false;
        if (method.getName().equals(methodName) && count1 == count2) {
            rlt = true;
            for (int i = 0; i < count1; ++i) {
                // A null argument matches any parameter type except primitives
                if (!ReflectUtils.isTypeMatch(argsClass[i], parameters[i]) &&
                        !parameters[i].isAssignableFrom(argsClass[i]) &&
                        !(argsClass[i] == NullPlaceholder.class && !isPrimitiveType(parameters[i]))) {
                    rlt = false;
                    break;
                }
            }
        }
        return rlt;
    }

    /**
     * Builds the name-to-overloads map on a new thread from getDeclaredMethods, which excludes
     * inherited methods. It publishes the map only after the whole loop finishes, and an exception
     * leaves the previous index in place.
     */
    private void registerMethods(final Object provider) {
        if (provider != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Method[] methods;
                    HashMap<String, ArrayList<Method>> map = new HashMap<>();
                    try {
                        methods = provider.getClass().getDeclaredMethods();
                        for (Method aMethod : methods) {
                            String methodName = aMethod.getName();
                            ArrayList methodList = (ArrayList) map.get(methodName);
                            if (methodList == null) {
                                methodList = new ArrayList();
                                map.put(methodName, methodList);
                            }
                            methodList.add(aMethod);
                        }
                        IPCSocket.this.providerMethods = map;
                        IPCLog.i(TAG, "[registerMethods] RegisterMethods finished.");
                    }
                    catch (Exception ex) {
                        IPCLog.e(TAG, "[registerMethods] %s", ex.toString());
                    }
                }
            }, "IPC-Register-Method-Thread");
            thread.start();
        } else {
            IPCLog.e(TAG, "[registerMethods] MethodProvider is null");
        }
    }

    /**
     * Covers the eight Java primitive types; void.TYPE is not included.
     */
    private boolean isPrimitiveType(Class type) {
        return (type == Boolean.TYPE) || (type == Integer.TYPE) || (type == Long.TYPE) || (type == Short.TYPE) || (type == Byte.TYPE) || (type == Double.TYPE) || (type == Float.TYPE) || (type == Character.TYPE);
    }

    /**
     * Pairs a resolved Method with the object to call it on, or with its class when the receiver
     * is null for static methods. addMethodInternal and removeMethodInternal find matching entries
     * in a list through equals.
     */
    private class MethodEntry {
        public final Method method;
        public final Class<?> receiverClass;
        public final Object receiver;

        public MethodEntry(Method method, Class<?> receiverClass, Object receiver) {
            this.receiverClass = receiverClass;
            this.method = method;
            this.receiver = receiver;
        }

        /**
         * Two entries are equal when their methods are equal and either this receiver equals the
         * other's, or this receiver is null and the classes match. In the second case the other
         * entry's receiver is not compared.
         */
        @Override
        public boolean equals(Object obj) {
            boolean rlt = false;
            if (obj != null && obj instanceof MethodEntry) {
                MethodEntry targetEntry = (MethodEntry) obj;
                if (this.method.equals(targetEntry.method)) {
                    if (this.receiver != null && this.receiver.equals(targetEntry.receiver)) {
                        rlt = true;
                    } else if (this.receiver == null && this.receiverClass.equals(targetEntry.receiverClass)) {
                        rlt = true;
                    }
                }
            }
            return rlt;
        }
    }
}
