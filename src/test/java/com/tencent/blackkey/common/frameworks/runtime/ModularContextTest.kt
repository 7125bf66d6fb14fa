/*
 * Checks that MusicContext works as the app's modular context. Any wrapped Android context
 * resolves to it, it keeps one manager per class, and destroying a manager also destroys managers
 * that list it in dependsOn.
 */
package com.tencent.blackkey.common.frameworks.runtime

import android.content.ContextWrapper
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.common.frameworks.moduler.IDependant
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.qqmusic.framework.MusicContext
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModularContextTest {

    /**
     * A manager that declares DownloadService in dependsOn; onDestroy sets destroyed so the test
     * can see the cascade.
     */
    class Dependant : IManager, IDependant {
        var destroyed = false
        override val dependsOn = listOf(DownloadService::class.java)
        override fun onCreate(context: IModularContext) {}
        override fun onDestroy(context: IModularContext) {
            destroyed = true
        }
    }

    /**
     * Any context of the app leads to its one modular context, which holds one manager a class;
     * destroying a manager also destroys the managers that depend on it.
     */
    @Test
    fun managersLiveInTheAppContext() {
        // Wraps the application twice, so modularContext() has to unwrap it before reaching the
        // app context.
        val context = ContextWrapper(ContextWrapper(RuntimeEnvironment.getApplication())).modularContext()
        assertSame(MusicContext.get(), context)
        val service = context.getManager(DownloadService::class.java)
        assertSame(service, context.getManager(DownloadService::class.java))
        val dependant = context.getManager(Dependant::class.java)
        // Destroying DownloadService must also call onDestroy on Dependant.
        context.destroyManager(DownloadService::class.java)
        assertTrue(dependant.destroyed)
        // After destruction, the next request creates a new DownloadService.
        assertNotSame(service, context.getManager(DownloadService::class.java))
    }
}
