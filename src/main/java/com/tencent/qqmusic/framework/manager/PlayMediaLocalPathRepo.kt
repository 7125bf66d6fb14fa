/*
 * Lets the local-path repository be registered as a manager before its real implementation exists.
 * Until PlayMediaLocalPathRepoImpl.init installs a delegate, get returns null and save, update and
 * onDestroy do nothing; afterwards those four calls go to the delegate.
 */
package com.tencent.qqmusic.framework.manager

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.IPlayMediaLocalPathRepo
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.store.model.LocalFileInfo

/**
 * Forwards every call to the repository set through [setPlayMediaLocalPathRepoDelegate], once one is set.
 */
class PlayMediaLocalPathRepo : IPlayMediaLocalPathRepo {

    /**
     * Every use is guarded by isInitialized, so calls made before a delegate is set never throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPlayMediaLocalPathRepo: IPlayMediaLocalPathRepo

    /**
     * A later call replaces the earlier delegate, and the replaced one is not sent onDestroy.
     */
    fun setPlayMediaLocalPathRepoDelegate(playMediaLocalPathRepo: IPlayMediaLocalPathRepo) {
        this.mPlayMediaLocalPathRepo = playMediaLocalPathRepo
    }

    override fun get(uri: Uri): LocalFileInfo? {
        return if (::mPlayMediaLocalPathRepo.isInitialized) mPlayMediaLocalPathRepo.get(uri) else null
    }

    /**
     * Unlike onDestroy, onCreate is not forwarded to the delegate.
     */
    override fun onCreate(context: IModularContext) {
    }

    override fun onDestroy(context: IModularContext) {
        if (::mPlayMediaLocalPathRepo.isInitialized) {
            mPlayMediaLocalPathRepo.onDestroy(context)
        }
    }

    override fun save(list: List<PlayMediaInfo>) {
        if (::mPlayMediaLocalPathRepo.isInitialized) {
            mPlayMediaLocalPathRepo.save(list)
        }
    }

    override fun update(data: Map<Uri, LocalFileInfo?>) {
        if (::mPlayMediaLocalPathRepo.isInitialized) {
            mPlayMediaLocalPathRepo.update(data)
        }
    }

}
