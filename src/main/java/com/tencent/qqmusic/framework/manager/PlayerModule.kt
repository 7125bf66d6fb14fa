/*
 * Registers a module under the name "player" that offers only PlayerInterface. On attach it
 * installs the CDN, song URL and local-path implementations, and its factory hands out one shared
 * PlayerInterfaceImpl.
 */
package com.tencent.qqmusic.framework.manager

import android.content.Context
import com.tencent.qqmusic.framework.module.interfaces.player.PlayerInterface
import com.tencent.qqmusic.modular.dispatcher.annotation.ModuleName
import com.tencent.qqmusic.modular.dispatcher.core.Module
import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory

@ModuleName(name = "player")
class PlayerModule : Module {

    /**
     * Created once with the module, so every create call for PlayerInterface returns this same
     * instance.
     */
    private var playerService = PlayerInterfaceImpl()

    override fun supportedServices(): ArrayList<Class<*>> {
        val classes = ArrayList<Class<*>>()
        classes.add(PlayerInterface::class.java)
        return classes
    }

    override fun dependsOn(): MutableList<String>? {
        return null
    }

    /**
     * The context argument is ignored; the three init calls only install implementations into
     * their managers.
     */
    override fun attach(context: Context?) {
        CdnManagerImpl.init()
        SongUrlManagerImpl.init()
        PlayMediaLocalPathRepoImpl.init()
    }

    override fun serviceFactory(): ServiceFactory {
        return object : ServiceFactory {
            override fun <T : Any?> create(serviceClazz: Class<T>): T? {
                return if (serviceClazz == PlayerInterface::class.java) {
                    // The cast is unchecked because of erasure; the class comparison above is what
                    // keeps it correct.
                    playerService as T
                } else {
                    // Any other requested class gets null.
                    null
                }
            }
        }
    }

    override fun detach() {
    }
}
