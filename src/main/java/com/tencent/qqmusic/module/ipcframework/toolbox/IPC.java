/*
 * Singleton that turns calls on a plugin interface into requests through IPCSocket and keeps a
 * binder link to the peer process. getProxy returns a dynamic proxy. Its handler builds an IPCData
 * from the method name and the @CacheKey and @OneWay annotations, sends it with socket.request,
 * and either rethrows the remote failure or converts the result to the return type. When the bound
 * service connects, the peer's ITransactor is stored in the socket's bridge. This process's own
 * mTransactor is then sent to the peer through the registered setProxy method, and a check thread
 * is started that later sends checkProxy. Incoming calls arrive on mTransactor and are answered by
 * socket.response. Caches are cleared on every connect, disconnect and binder death.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.qqmusic.module.ipcframework.annotation.CacheKey;
import com.tencent.qqmusic.module.ipcframework.annotation.OneWay;
import com.tencent.qqmusic.module.ipcframework.cache.IPCCache;
import com.tencent.qqmusic.module.ipcframework.core.IBridge;
import com.tencent.qqmusic.module.ipcframework.core.IPCData;
import com.tencent.qqmusic.module.ipcframework.core.IPCSocket;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IPC
{

	private static final String TAG = "IPC";
	/**
	 * 180000 ms is three minutes, measured from the latest incoming transact to the next proxy
	 * check.
	 */
	private static final long CHECK_INTERVAL = 180000L;
	/**
	 * Guards the check thread and handler, which transact touches on binder threads and the
	 * connection callbacks touch elsewhere.
	 */
	private final Object lock = new Object();
	private FileOperator fileOperator;

	/**
	 * This is the local binder the peer calls into. A blocking transact also postpones the pending
	 * proxy check; oneWayTransact ignores the response because its caller waits for none.
	 */
	private final ITransactor.Stub mTransactor = new ITransactor.Stub() {
		@Override
		public void oneWayTransact(IPCData data) throws RemoteException {
			IPC.this.socket.response(data);
		}
		
		@Override
		public IPCData transact(IPCData data)
				throws RemoteException
		{
			IPC.this.resetTransactorCheck();
			return IPC.this.socket.response(data);
		}
	};

	private final ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			IPCLog.i("IPC",
					"[onServiceConnected]name=%s",
					new Object[] { name.toString() });
			// The peer's transactor is stored and the check started before the call. mTransactor
			// is passed as the argument so the peer's setProxy can link to this process and call
			// back into it.
			IPC.this.setTransactorProxy(ITransactor.Stub.asInterface(service));
			IPC.this.startTransactorCheck();
			IPC.method("setProxy").args(IPC.this.mTransactor).call();
			IPC.this.clearCaches("IPC.onServiceConnected");
			if (mConnectListener != null) {
				mConnectListener.onConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			IPCLog.i("IPC",
					"[onServiceDisconnected]name=%s",
					new Object[] { name.toString() });
			// The bridge's transactor is cleared and the check thread stopped, so no check runs
			// against the lost peer.
			IPC.this.setTransactorProxy(null);
			IPC.this.stopTransactorCheck();
			IPC.this.clearCaches("IPC.onServiceDisconnected");
			if (mConnectListener != null) {
				mConnectListener.onDisconnected();
			}
		}
	};

	private final InvocationHandler mInvocationHandler = new InvocationHandler()
	{
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable
		{
			// A method without @CacheKey uses the empty key; annotation lookup errors are only
			// logged, and the call still goes out.
			String cacheKey = "";
			try {
				CacheKey cacheKeyAnno = method.getAnnotation(CacheKey.class);
				if (cacheKeyAnno != null) {
					cacheKey = cacheKeyAnno.value();
				}
			} catch (Exception e) {
				IPCLog.e(TAG, "[mInvocationHandler.invoke.CacheKey] %s", new Object[] { e.toString() });
			}
			IPCData call = new IPCData(method.getName(), cacheKey).setData(args);
			try {
				OneWay onewayAnno = method.getAnnotation(OneWay.class);
				if (onewayAnno != null) {
					call.oneWay();
				}
			} catch (Exception e) {
				IPCLog.e(TAG, "[mInvocationHandler.invoke.OneWay] %s", new Object[] { e.toString() });
			}

			IPCData result = IPC.this.socket.request(call);
			Class resultClass = method.getReturnType();
			Object defaultResult = ReflectUtils.getDefaultValue(resultClass);
			if ((result != null) && (result.getException() != null)) {
				// Rethrow the original exception raised on the remote side when available
				Exception sourceException = result.getException().getSourceException();
				// Without a source exception, the carried exception itself is thrown.
				if (sourceException == null) {
					throw result.getException();
				}
				// Reflective invocation wraps failures, so the cause is the exception the remote
				// method itself threw.
				if ((sourceException instanceof InvocationTargetException)) {
					throw sourceException.getCause();
				}
				throw sourceException;
			}

			// Void methods and null results both return the default value that ReflectUtils gives
			// for the return type.
			return ((result != null) && (resultClass != Void.TYPE)) ? result.getResult(resultClass, defaultResult) : defaultResult;
		}
	};
	/**
	 * On peer death the link is removed, caches cleared and the listener told. mTransactorProxy
	 * stays set, so a later checkProxy sees a dead binder and replaces it.
	 */
	private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient()
	{

		@Override
		public void binderDied()
		{
			IPC.this.unlinkDeath(IPC.this.mTransactorProxy);

			IPC.this.clearCaches("IPC.binderDied");
			if (mConnectListener != null) {
				mConnectListener.onDisconnected();
			}
		}
	};
	private IPCConnectListener mConnectListener;
	private IPCSocket socket;
	private Object proxy;
	private ITransactor mTransactorProxy;
	private HandlerThread transactorCheckThread;
	private Handler transactorCheckHandler;
	private IPCConnector connector;

	/**
	 * Class initialization builds the instance once, on the first call to get().
	 */
	private static class SingletonHolder {
		private static final IPC INSTANCE = new IPC();
	}

	public static IPC get() {
		return SingletonHolder.INSTANCE;
	}

	public static <T> T get(Class<T> pluginInterface) {
		return IPC.get().getProxy(pluginInterface);
	}

	public static IPCData method(String id) {
		return IPC.method(id, null);
	}

	public static IPCData method(String id, String cacheKey) {
		return IPC.get().socket.method(id, cacheKey);
	}

	/**
	 * setProxy and checkProxy are private but registered with the socket by name, so a peer
	 * reaches them through method("setProxy") and method("checkProxy"). The default bridge shares
	 * fileOperator, which is how setIPCPath moves its files.
	 */
	private IPC() {
		this.fileOperator = new FileOperator();
		this.socket = new IPCSocket();
		this.socket.setCache(new IPCCache());
		this.socket.setBridge(new CombineBridge(new Marshaller(), this.fileOperator));
		this.socket.addMethod(this, "setProxy", new Class[] { ITransactor.class });
		this.socket.addMethod(this, "checkProxy", new Class[] { ITransactor.class });
	}

	@SuppressWarnings("unchecked")
	public <T> T getProxy(Class<T> pluginInterface) {
		// Only one proxy is kept: asking for another interface replaces it, and asking again for
		// the first one builds a new one.
		if (this.proxy == null || !pluginInterface.isInstance(this.proxy))
		{
			this.proxy = java.lang.reflect.Proxy.newProxyInstance(pluginInterface
					.getClassLoader(), new Class[] { pluginInterface },
					this.mInvocationHandler);
		}
		return (T) this.proxy;
	}

	public IPC setMethodProvider(Object provider)
	{
		this.socket.setMethodProvider(provider);
		return this;
	}

	public IPC setBridge(IBridge bridge)
	{
		this.socket.setBridge(bridge);
		return this;
	}

	public IPC setCache(IPCCache cache)
	{
		this.socket.setCache(cache);
		return this;
	}

	public IPC disableCache()
	{
		this.socket.setCache(null);
		return this;
	}

	/**
	 * key only names the caller in the log.
	 */
	public IPC clearCaches(String key)
	{
		IPCLog.i("IPC",
				"[clearCaches] from %s",
				new Object[] { key });
		this.socket.clearCaches();
		return this;
	}

	public IPC setConnectListener(IPCConnectListener listener) {
		this.mConnectListener = listener;
		return this;
	}

	public IPC setConnector(IPC.IPCConnector connector) {
		this.connector = connector;
		return this;
	}

	public IPC connect(Context context) {
		return connect(context, IPCService.class);
	}

	public IPC connect(Context context, Class<? extends IPCService> cls)
	{
		IPCLog.i("IPC", "[connect]class=%s", new Object[] { cls });
		if (context != null) {
			if (this.connector != null) {
				// A custom IPCConnector takes over binding; otherwise the service is bound
				// directly, and onServiceConnected runs once the binding completes.
				this.connector.connect(cls, this.serviceConnection);
			} else {
				Intent intent = new Intent(context, cls);
				context.bindService(intent, this.serviceConnection, 1);
			}
		} else {
			IPCLog.e("IPC", "[connect] Connect fail: context is null");
		}


		return this;
	}

	public IPC disconnect(Context context) {
		IPCLog.i("IPC", "[disconnect]");
		if (context != null) {
			if (this.connector != null) {
				this.connector.disconnect(this.serviceConnection);
			} else {
				context.unbindService(this.serviceConnection);
			}
			// The listener is dropped so no callbacks follow an explicit disconnect; resetProxy
			// runs even when context is null.
			this.mConnectListener = null;
		} else {
			IPCLog.e("IPC", "[disconnect] Disconnect fail: context is null");
		}


		return resetProxy();
	}

	public IPC resetProxy()
	{
		this.proxy = null;
		this.mTransactorProxy = null;
		stopTransactorCheck();
		return this;
	}

	public IPC setLogPrinter(ILogPrinter printer)
	{
		IPCLog.setLogPrinter(printer);
		return this;
	}

	public IPC setIPCPath(String path)
	{
		this.fileOperator.setIPCDirPath(path);
		return this;
	}

	public ITransactor.Stub getBinder()
	{
		return this.mTransactor;
	}

	public ITransactor getRemoteBinder() { return this.mTransactorProxy; }

	public void notifyCacheChange(String methodId)
	{
		this.socket.notifyCacheChange(methodId);
	}

	public void addMethod(Object listener, String id, Class<?>... args)
	{
		this.socket.addMethod(listener, id, args);
	}

	public void addStaticMethod(Class<?> cls, String id, Class<?>... args)
	{
		this.socket.addStaticMethod(cls, id, args);
	}

	public void removeMethod(Object listener, String id, Class<?>... args)
	{
		this.socket.removeMethod(listener, id, args);
	}

	public void removeStaticMethod(Class<?> cls, String id, Class<?>... args) {
		this.socket.removeStaticMethod(cls, id, args);
	}

	/**
	 * Runs when the peer sends setProxy: it stores the peer's transactor, clears caches, watches
	 * for its death and reports the connection.
	 */
	private void setProxy(ITransactor proxy) {
		setTransactorProxy(proxy);
		clearCaches("IPC.setProxy");
		linkDeath(proxy);
		if (this.mConnectListener != null)
			this.mConnectListener.onConnected();
	}

	private void checkProxy(ITransactor proxy)
	{
		// Only a missing or dead transactor is replaced, so a live link is kept even when the peer
		// offers a new one.
		boolean isAlive = (this.mTransactorProxy != null) && (this.mTransactorProxy.asBinder() != null) && (this.mTransactorProxy.asBinder().isBinderAlive());

		IPCLog.i("IPC",
				"[checkProxy] mTransactorProxy=null?(%b),isAlive=%b",
				new Object[] { Boolean.valueOf(this.mTransactorProxy == null),
						Boolean.valueOf(isAlive) });

		if ((this.mTransactorProxy == null) || (this.mTransactorProxy.asBinder() == null) || (!isAlive))
		{
			setTransactorProxy(proxy);

			clearCaches("IPC.checkProxy.success");
		}
	}

	private void setTransactorProxy(ITransactor proxy) {
		this.mTransactorProxy = proxy;
		IBridge bridge = this.socket.getBridge();
		// Only a BinderBridge receives the transactor; other bridges are not told.
		if ((bridge != null) && ((bridge instanceof BinderBridge)))
			((BinderBridge)bridge).setTransactor(proxy);
	}

	private void resetTransactorCheck()
	{
		synchronized (this.lock) {
			// This acts only while a check is scheduled: the pending message is removed and posted
			// again, so the check fires 180 seconds after the latest incoming transact.
			if (this.transactorCheckHandler != null) {
				IPCLog.i("IPC", "[resetTransactorCheck]");
				this.transactorCheckHandler.removeMessages(0);
				this.transactorCheckHandler.sendEmptyMessageDelayed(0, 180000L);
			}
		}
	}

	private void startTransactorCheck()
	{
		// Stopping first keeps at most one check thread and handler alive.
		stopTransactorCheck();
		synchronized (this.lock) {
			IPCLog.i("IPC", "[startTransactorCheck]");
			this.transactorCheckThread = new HandlerThread(
					"IPC-Transactor-Check-Thread");
			this.transactorCheckThread.start();
			this.transactorCheckHandler = new Handler(this.transactorCheckThread
					.getLooper(), new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg) {
					IPCLog.i("IPC",
							"[mTransactorCheckHandler.handleMessage] CHECK_PROXY");
					// The handler does not post again, so after one check the next one is armed
					// only by an incoming transact calling resetTransactorCheck.
					IPC.method("checkProxy").args(IPC.this.mTransactor).call();
					return true;
				}
			});
			this.transactorCheckHandler.removeMessages(0);
			this.transactorCheckHandler
					.sendEmptyMessageDelayed(0, CHECK_INTERVAL);
		}
	}

	private void stopTransactorCheck() {
		IPCLog.i("IPC", "[stopTransactorCheck]");
		synchronized (this.lock) {
			if (this.transactorCheckHandler != null) {
				// Once both fields are null, resetTransactorCheck does nothing until the next
				// startTransactorCheck.
				this.transactorCheckHandler.removeCallbacksAndMessages(null);
				this.transactorCheckHandler = null;
			}
			if (this.transactorCheckThread != null) {
				this.transactorCheckThread.quit();
				this.transactorCheckThread = null;
			}
		}
	}

	private void linkDeath(ITransactor transactor)
	{
		try {
			if ((transactor != null) && (transactor.asBinder() != null)) {
				// linkToDeath throws RemoteException if the binder is already dead; the exception
				// is logged and no recipient is registered.
				transactor.asBinder().linkToDeath(this.deathRecipient, 0);
				IPCLog.i("IPC", "[linkToDeath]");
			}
		} catch (Exception e) {
			IPCLog.e("IPC", "[linkToDeath] %s", new Object[] { e.toString() });
		}
	}

	private void unlinkDeath(ITransactor transactor)
	{
		try {
			if ((transactor != null) && (transactor.asBinder() != null)) {
				transactor.asBinder().unlinkToDeath(this.deathRecipient, 0);
				IPCLog.i("IPC", "[unlinkToDeath]");
			}
		} catch (Exception e) {
			IPCLog.e("IPC", "[unlinkToDeath] %s", new Object[] { e.toString() });
		}
	}

	/**
	 * onConnected comes from onServiceConnected on the binding side and from setProxy on the side
	 * that receives the peer's transactor.
	 */
	public static abstract interface IPCConnectListener
	{
		public abstract void onConnected();

		public abstract void onDisconnected();
	}

	/**
	 * Replaces the default bindService and unbindService with the caller's own binding.
	 */
	public static abstract interface IPCConnector
	{
		public abstract void connect(Class<? extends IPCService> paramClass, ServiceConnection connection);

		public abstract void disconnect(ServiceConnection connection);
	}
}
