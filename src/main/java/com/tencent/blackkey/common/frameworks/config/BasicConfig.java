/*
 * Base for per-module config loaders of type T: a subclass supplies serialisation, parsing and the
 * server request, and passes each reply to updateConfig. A config is read from a local cache file
 * on an io thread; once a server config parses successfully, it is written to that file and later
 * cache results are ignored. Registered holders, keyed by class and key and reference counted,
 * each derive a typed value from every new config. After each update a sticky ConfigEvent is
 * posted when the subclass supplies a nonzero event type.
 */
package com.tencent.blackkey.common.frameworks.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager;
import com.tencent.blackkey.common.utils.ClosableUtils;
import com.tencent.blackkey.component.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * 各个模块的配置基类
 * 处理配置请求、本地文件缓存等逻辑
 */
public abstract class BasicConfig<T>
{
    /**
     * Source markers passed as from to updateConfig, parseConfig, onConfigUpdateError and
     * getEventType.
     */
    protected static final int UPDATE_FROM_SERVER = 100;
    protected static final int UPDATE_FROM_CACHE = 200;

    protected final String TAG;

    private static final String CONFIG_CACHE_DIR = "config";

    /**
     * Fallback directory under the device data directory, used only when the app's dataDir path
     * string is empty.
     */
    private static final String CONFIG_CACHE_PATH = Environment.getDataDirectory() + File.separator + CONFIG_CACHE_DIR + File.separator;

    protected static final String TAG_PREFIX = "Config#";

    /**
     * Every access to this map here is made while holding its own monitor, including parsing
     * inside holders.
     */
    private final Map<HolderKey, ConfigHolder> configHolders = new HashMap<>();

    //保证两次readConfigFromCacheFile不会同时进行
    private final Object mCacheFileLock = new Object();

    /**
     * Makes each updateConfig run whole, so the data swap, holder parsing and cache write of two
     * updates never interleave.
     */
    private final Object mConfigUpdateLock = new Object();

    @Nullable
    private T data = null;

    /**
     * Becomes true only after a server config parses successfully, and updateConfigFromServer
     * resets it. It is volatile so the io-thread cache read sees the change.
     */
    private volatile boolean mConfigFromServerUpdated = false;

    @NonNull
    private final Context context;

    protected abstract T deserialize(byte[] bytes);

    protected abstract byte[] serialize(T data);

    /**
     * Returning false, or throwing, leads updateConfig to call onConfigUpdateError and report
     * failure in the event.
     */
    protected abstract boolean parseConfig(@NonNull T data, int from);

    protected void onConfigUpdateError(int from)
    {
    }

    /**
     * Returning 0 means no ConfigEvent is posted for that update.
     */
    protected int getEventType(int from)
    {
        return 0;
    }

    protected abstract void sendConfigRequest();

    protected abstract String getConfigCacheFileName();


    protected BasicConfig(@NonNull Context context)
    {
        // A subclass named FooConfig gets the tag "Config#FooConfig".
        this.TAG = TAG_PREFIX + this.getClass().getSimpleName();
        this.context = context;
    }

    /**
     * Returns false when the holder already exists, and then only bumps its count. A new holder is
     * parsed at once with the current data, if any, inside the lock.
     */
    public <R> boolean registerHolder(Class<R> klass, String key, BiFunction<T, Class<R>, R> parse)
    {
        ConfigHolder holder;
        synchronized (configHolders)
        {
            HolderKey holderKey = new HolderKey(klass, key);
            holder = configHolders.get(holderKey);
            if (holder != null)
            {
                holder.incRef();
                return false;
            }

            holder = new ConfigHolder<>(klass, null, parse);
            configHolders.put(holderKey, holder);
            holder.incRef();

            T data = this.data;
            if (data != null)
            {
                //noinspection unchecked
                holder.parse(data);
            }
        }
        return true;
    }

    /**
     * Each call undoes one registration; the holder is dropped when its count reaches zero, and an
     * unknown key is ignored.
     */
    public <R> void unregisterHolder(Class<R> klass, String key)
    {
        synchronized (configHolders)
        {
            HolderKey holderKey = new HolderKey(klass, key);
            ConfigHolder holder = configHolders.get(holderKey);
            if (holder == null)
            {
                return;
            }
            holder.decRef();
            if (holder.noRef())
            {
                configHolders.remove(holderKey);
            }
        }
    }

    /**
     * Gives null when nothing is registered for the key, or when the holder has no parsed value.
     */
    @Nullable
    public <R> R getData(Class<R> klass, String key)
    {
        synchronized (configHolders)
        {
            HolderKey holderKey = new HolderKey(klass, key);
            ConfigHolder holder = configHolders.get(holderKey);
            if (holder == null)
            {
                return null;
            }
            //noinspection unchecked
            return (R) holder.getData();
        }
    }

    /**
     * Java monitors are reentrant, so the nested getData and registerHolder calls re-enter this
     * lock, and holding it makes the check and the registration one atomic step. The result is
     * still null if no config has arrived yet.
     */
    @Nullable
    public <R> R getOrRegister(Class<R> klass, String key, BiFunction<T, Class<R>, R> parse)
    {
        synchronized (configHolders)
        {
            R v = getData(klass, key);
            if (v != null)
            {
                return v;
            }
            registerHolder(klass, key, parse);
            return getData(klass, key);
        }
    }

    /**
     * The cache read runs asynchronously while the server request goes out at once, so the server
     * reply may be applied before or after the cached config.
     */
    public void updateConfig()
    {
        Logger.i(TAG, "[updateConfig]");
        updateConfigFromCache();
        updateConfigFromServer();
    }

    public void updateConfigFromCache()
    {
        Logger.i(TAG, "[updateConfigFromCache]");

        Completable
                .fromAction(new Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                        byte[] result = readConfigFromCacheFile();
                        // This early skip saves the deserialise step; updateConfig checks the flag
                        // again under its lock, because a server update may land between the two
                        // checks.
                        if (result != null && !mConfigFromServerUpdated)
                        {
                            updateConfig(deserialize(result), UPDATE_FROM_CACHE);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action()
                {
                    @Override
                    public void run() throws Exception
                    {
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable e) throws Exception
                    {
                        Logger.w(TAG, "[updateConfigFromCache] ex", e);
                    }
                });
    }

    public void updateConfigFromServer()
    {
        Logger.i(TAG, "[updateConfigFromServer]");

        // Clearing the flag lets a cache read apply again until this server reply parses
        // successfully.
        mConfigFromServerUpdated = false;
        sendConfigRequest();
    }

    /**
     * Applies config as the current data, re-parses every holder, then runs parseConfig and
     * reports the outcome. Holders are re-parsed before the null check, so they also see a null
     * config.
     */
    public void updateConfig(T config, int from)
    {
        Logger.i(TAG, "[updateConfig] form=" + from);
        boolean ret = false;
        synchronized (mConfigUpdateLock)
        {
            // A cache result that arrives after a successful server update is dropped so it cannot
            // replace newer data.
            if (from == UPDATE_FROM_CACHE && mConfigFromServerUpdated)
            {
                return;
            }
            this.data = config;

            synchronized (configHolders)
            {
                for (ConfigHolder holder : configHolders.values())
                {
                    //noinspection unchecked
                    holder.parse(config);
                }
            }


            if (config != null)
            {
                try
                {
                    ret = parseConfig(config, from);
                }
                catch (Exception e)
                {
                    Logger.e(TAG, e, "[updateConfig] failed to parse");
                }
                // Only a server config that parsed is written to the cache file, so cached data
                // never comes from a failed parse.
                if (ret && from == UPDATE_FROM_SERVER)
                {
                    mConfigFromServerUpdated = true;
                    saveConfigToCache(serialize(config));
                }
                // Both a false result and an exception from parseConfig leave ret false and reach
                // this branch.
                if (!ret)
                {
                    onConfigUpdateError(from);
                }
            }
            else
            {
                onConfigUpdateError(from);
            }

            int event = getEventType(from);
            if (event != 0)
            {
                // Removing the previous sticky event first means a late subscriber sees only the
                // latest result.
                EventBus.getDefault().removeStickyEvent(ConfigEvent.class);
                EventBus.getDefault().postSticky(new ConfigEvent(event, ret));
            }
        }
    }

    /**
     * Deletes every file in the cache directory whose name does not contain the current version
     * name. When the version lookup fails, the name checked for is "error".
     */
    public void deleteOldConfig()
    {
        String configDirPath = getConfigCachePath();
        if (configDirPath != null)
        {
            File configDir = new File(configDirPath);

            File[] oldCacheConfigs = configDir.listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    return !name.contains(getAppVersion() + "");
                }
            });

            if (oldCacheConfigs != null)
            {
                for (File f : oldCacheConfigs)
                {
                    try
                    {
                        Logger.w(TAG, "[deleteOldConfig.run] delete old config: %s", f.getName());
                        f.delete();
                    }
                    catch (Exception e)
                    {
                        Logger.e(TAG, "[deleteOldConfig.run] %s", e.toString());
                    }
                }
            }
        }
    }

    public boolean cacheFileExists()
    {
        String path = getConfigCachePath();
        File file = new File(path, getConfigCacheFileName());
        return file.exists();
    }

    /**
     * Writes the whole file in one go, replacing its earlier content; null data or an unusable
     * directory skips the write.
     */
    protected void saveConfigToCache(byte[] data)
    {
        Logger.i(TAG, "[saveConfigToCache] version=" + getAppVersion());

        if (data == null)
        {
            return;
        }
        String configDirPath = getConfigCachePath();
        if (configDirPath == null)
        {
            Logger.e(TAG, "[saveConfigToCache] configDirPath is null");
            return;
        }

        // Shares a lock with readConfigFromCacheFile so a read never sees a half-written file.
        synchronized (mCacheFileLock)
        {
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(configDirPath + getConfigCacheFileName());
                fos.write(data, 0, data.length);
                fos.flush();
            }
            catch (Exception e)
            {
                Logger.e(TAG, "[saveConfigToCache] " + e.toString());
            }
            finally
            {
                try
                {
                    if (null != fos)
                    {
                        fos.close();
                    }
                }
                catch (Exception e)
                {
                    Logger.e(TAG, "[saveConfigToCache] fos.close:" + e.toString());

                }
            }
        }
    }

    @Nullable
    private byte[] readConfigFromCacheFile()
    {
        Logger.i(TAG, "[readConfigFromCacheFile] version=" + getAppVersion());

        byte[] ret = null;
        String configDirPath = getConfigCachePath();
        if (configDirPath == null)
        {
            Logger.e(TAG, "[readConfigFromCacheFile] configDirPath is null");
            return ret;
        }

        synchronized (mCacheFileLock)
        {
            BufferedInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try
            {
                fis = new BufferedInputStream(new FileInputStream(configDirPath + getConfigCacheFileName()));
                baos = new ByteArrayOutputStream();

                // Borrows a 2 * 1024-byte buffer from the shared pool and appends each chunk it
                // reads to a growing stream.
                byte[] temp = CacheBytesManager.getInstance().getBytePool().getBuffer(2 * 1024);
                int len;

                while ((len = fis.read(temp)) != -1)
                {
                    baos.write(temp, 0, len);
                }

                ret = baos.toByteArray();

                CacheBytesManager.getInstance().getBytePool().returnBuffer(temp);
            }
            catch (Exception e)
            {
                // A missing file lands here, for example before any server config was saved, and
                // the method returns null.
                Logger.d(TAG, "[readConfigFromCacheFile] " + e.toString());

            }
            finally
            {
                ClosableUtils.closeAll(fis, baos);
            }
        }

        return ret;
    }

    /**
     * Builds dataDir/config/ with a trailing separator so callers can append a file name directly.
     * A plain file at that path is deleted and replaced by a directory, and null is returned if
     * the directory cannot be made.
     */
    private String getConfigCachePath()
    {
        String configDirPath = context.getApplicationInfo().dataDir + File.separator + CONFIG_CACHE_DIR + File.separator;
        if (TextUtils.isEmpty(configDirPath))
        {
            configDirPath = CONFIG_CACHE_PATH;
        }

        File configDir;
        boolean ensureDir = false;
        try
        {
            configDir = new File(configDirPath);

            ensureDir = configDir.exists();
            if (ensureDir && !configDir.isDirectory())
            {
                configDir.delete();
                ensureDir = false;
            }

            if (!ensureDir)
            {
                ensureDir = configDir.mkdirs();
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "[getConfigCachePath] configDirPath=%s,e=%s", configDirPath, e.toString());
            ensureDir = false;
        }

        Logger.i(TAG, "[getConfigCachePath] ensureDir=" + ensureDir);

        return ensureDir ? configDirPath : null;
    }

    private String getAppVersion()
    {
        // Stays "error" when the package info lookup fails.
        String versionName = "error";
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.e(TAG, e, "[getAppVersion] failed to get package info");
        }
        return versionName;
    }
}
