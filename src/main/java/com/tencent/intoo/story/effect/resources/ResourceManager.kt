/*
 * Loads materials on one background thread and holds each finished result in a shared list until
 * loadMaterial takes it. Images load through a disk loader, and videos decode into an external OES
 * texture. preload only queues a task. loadMaterial checks the finished results first, then waits
 * on a task already queued for that id, and otherwise queues a new task and blocks until it ends.
 * A task publishes its result only if its entry is still in loadingTasks, so clear discards loads
 * that are still running. After release, no new tasks are accepted.
 */
package com.tencent.intoo.story.effect.resources

import android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.codec.VideoFrameProvider.OnErrorListener
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.effect.InternalEventDispatcher
import com.tencent.intoo.story.effect.processor.transform.loader.DiskLoader
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ResourceManager @JvmOverloads constructor(
        private val eventDispatcher: InternalEventDispatcher? = null) {

    /**
     * With a single thread, tasks run one at a time in submission order, so a loadMaterial call on
     * a cache miss also waits behind every earlier preload.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private val resourceLoader = DiskLoader(flipY = true)
    /**
     * Each entry is removed when it is handed out, so a preloaded material is served once; a
     * second request for the same id starts a new load.
     */
    private val preloadCaches = CopyOnWriteArrayList<ResourceCache>()
    private val loadingTasks = mutableListOf<LoadingTaskInfo>()
    private var lutDir: String = ""

    private var isReleased: Boolean = false

    private val mediaDecodeErrorListener = OnErrorListener { code, format, info, what ->
        eventDispatcher?.debugCodecError(code, format, info, what)
    }

    /**
     * Clearing first drops caches and tasks made under the previous directory; the directory is
     * passed to each MaterialResource created afterwards.
     */
    fun setLutDir(lutDir: String) {
        clear()
        this.lutDir = lutDir
    }

    fun preload(material: MaterialInfo) {
        LogUtil.d(TAG, "[PRELOAD]preload for ${material.id}")
        submitLoadingTask(material)
    }

    fun onReady() {}

    /**
     * The entry is added while loadingTasks is locked, and a task needs that same lock to remove
     * itself, so a fast task can't finish before its entry exists.
     */
    private fun submitLoadingTask(info: MaterialInfo): Future<*>? {
        synchronized(loadingTasks) {
            if (!executor.isShutdown) {
                val loader = resourceLoader
                var target: Texture? = null
                if (info.isVideo) {
                    // Only videos get a decode target; image tasks leave it null and use the disk
                    // loader instead.
                    target = Texture(GL_TEXTURE_EXTERNAL_OES)
                }
                val task = LoadingTask(info, loader, target)
                val future = executor.submit(task)
                loadingTasks.add(LoadingTaskInfo(task, info.id, future))
                return future
            } else {
                LogUtil.w(TAG, "executor already shutdown")
            }
        }
        return null
    }

    fun loadMaterial(material: MaterialInfo, period: MaterialPeriod): MaterialResource? {
        synchronized(preloadCaches) {
            val index = preloadCaches.indexOfFirst { it.material.id == material.id }
            if (index >= 0) {
                LogUtil.d(TAG, "[CACHE]load ${material.id} from cache")
                val cache = preloadCaches.removeAt(index)
                return MaterialResource(period, cache, PreProcessor(), lutDir)
            }
        }
        // A null future means the executor was shut down, so the cache is checked once more and
        // the call then fails.
        var future: Future<*>? = null
        synchronized(loadingTasks) {
            val taskIndex = loadingTasks.indexOfFirst {
                it.materialId == material.id
            }
            if (taskIndex >= 0) {
                LogUtil.d(TAG, "[PENDING]pending task for ${material.id}")
                future = loadingTasks[taskIndex].future
            } else {
                LogUtil.d(TAG, "[MISS]issue new task for ${material.id}")
                future = submitLoadingTask(material)
            }
        }
        // The future's own value is not used; success is judged by whether the task put a cache in
        // preloadCaches, because a task returns null both on error and when it was cleared.
        try {
            future?.get()
        } catch (e: CancellationException) {
            LogUtil.w(TAG, "[PENDING/MISS]task for ${material.id} cancelled")
        }
        LogUtil.d(TAG, "[PENDING/MISS]waiting task[isNull=${future == null}] for ${material.id}")
        // If the task dropped its result, no entry is found, and the failure is reported to the
        // dispatcher.
        synchronized(preloadCaches) {
            val index = preloadCaches.indexOfFirst { it.material.id == material.id }
            if (index >= 0) {
                LogUtil.d(TAG, "[PENDING/MISS]get task result for ${material.id}")
                val cache = preloadCaches.removeAt(index)
                return MaterialResource(period, cache, PreProcessor(), lutDir)
            }
        }
        LogUtil.d(TAG, "[FAIL]cannot load material: ${material.id}")
        notifyLoadMaterialError(material)
        return null
    }

    /**
     * Both lists are copied and emptied under their locks, and the caches are released outside the
     * lock. Running tasks are not stopped; they find their entry gone and release their own cache.
     */
    fun clear() {
        LogUtil.i(TAG, "glClear")
        synchronized(loadingTasks) {
            LogUtil.i(TAG, "glClear >>> loadingTasks ${loadingTasks.size}")
            val cloned = loadingTasks.toMutableList()
            loadingTasks.clear()
            for (task in cloned) {
                task.task.videoDecodeTarget?.release()
            }
        }
        val caches = synchronized(preloadCaches) {
            val copy = preloadCaches.toMutableList()
            preloadCaches.clear()
            copy
        }
        LogUtil.i(TAG, "glClear >>> caches ${caches.size}")
        if (caches.isNotEmpty()) {
            for (cache in caches) {
                cache.glRelease()
            }
        }
    }

    /**
     * Because release returns early on a second call, this extra clear still empties the lists
     * when dispose follows an earlier release.
     */
    fun dispose() {
        release()
        clear()
    }

    fun release() {
        if (isReleased) {
            return
        }
        isReleased = true
        clear()
        // shutdownNow returns the queued work that never started; each entry that is a Future is
        // cancelled, so any caller blocked on it in loadMaterial gets a CancellationException.
        executor.shutdownNow().forEach { (it as? Future<*>)?.cancel(false) }
    }

    private fun notifyLoadMaterialError(info: MaterialInfo) {
        eventDispatcher?.materialDecodeFail(info)
    }

    /**
     * Links a task to its material id and future, so loadMaterial can wait on a load that is
     * already queued.
     */
    private data class LoadingTaskInfo(val task: LoadingTask, val materialId: String, val future: Future<*>)

    private inner class LoadingTask(
            val material: MaterialInfo,
            val diskLoader: DiskLoader?,
            val videoDecodeTarget: Texture?) : Callable<ResourceCache?> {

        /**
         * A random id tells apart two tasks for the same material, so each task removes only its
         * own entry.
         */
        val taskId = UUID.randomUUID().toString()

        override fun call(): ResourceCache? {
            return loadCache()
        }

        fun loadCache(): ResourceCache? {
            val cache: ResourceCache = if (material.isVideo) {
                VideoCache(material, videoDecodeTarget!!, mediaDecodeErrorListener)
            } else {
                ImageCache(material, diskLoader!!)
            }
            // Only a VideoCache reports validity; an image cache is always treated as loaded.
            val hasError = (cache as? VideoCache)?.isValid == false
            if (hasError) {
                LogUtil.w(TAG, "[LOAD] cannot load cache ${material.id}, see log for more detail")
            }
            // A task missing from the list was cleared while loading, so its result is dropped.
            val finished: Boolean
            synchronized(loadingTasks) {
                val removeIndex = loadingTasks.indexOfFirst { it.task.taskId == taskId }
                finished = if (removeIndex >= 0) {
                    loadingTasks.removeAt(removeIndex)
                    true
                } else {
                    LogUtil.i(TAG, "[LOAD] loading ${material.id} finished, task not found")
                    cache.glRelease()
                    false
                }
            }
            // A result is published only when the task was still listed and the load had no error;
            // otherwise the cache is released and null is returned.
            if (finished) {
                synchronized(preloadCaches) {
                    if (!hasError) {
                        preloadCaches.add(cache)
                        LogUtil.i(TAG, "[LOAD] loading ${material.id} finished")
                    } else {
                        LogUtil.i(TAG, "[LOAD] loading ${material.id} finished, error")
                        cache.glRelease()
                    }
                }
            }
            if (!finished || hasError) {
                return null
            }
            return cache
        }
    }

    companion object {
        private const val TAG = "ResourceManager"
    }
}
