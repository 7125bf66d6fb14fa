/*
 * Supplies the app's native pieces to a Hippy engine: one native module bound to that engine's
 * context, no JavaScript module interfaces, and the list of native view types its bundles may
 * render. The engine asks for each part through the HippyAPIProvider methods. None of them keeps
 * state, so the same provider can serve several engines.
 */
package com.tencent.qqmusicbaby.hippy

import com.tencent.mtt.hippy.HippyAPIProvider
import com.tencent.mtt.hippy.HippyEngineContext
import com.tencent.mtt.hippy.common.Provider
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase
import com.tencent.mtt.hippy.uimanager.HippyViewController
import com.tencent.qqmusicbaby.hippy.bridge.WebApiHippyBridge
import com.tencent.qqmusicbaby.hippy.view.BlurImageViewController
import com.tencent.qqmusicbaby.hippy.view.CDRotateImageViewController
import com.tencent.qqmusicbaby.hippy.view.HippyFullScreenControlViewController
import com.tencent.qqmusicbaby.hippy.view.HippyKSongVideoContainerViewController
import com.tencent.qqmusicbaby.hippy.view.HippyLottieViewController
import com.tencent.qqmusicbaby.hippy.view.HippyVideoContainerViewController
import com.tencent.qqmusicbaby.hippy.view.HippyMultiLyricViewController
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricViewController
import com.tencent.qqmusicbaby.hippy.view.HippyVideoPlayControlViewController
import com.tencent.qqmusicbaby.hippy.view.LocalImageViewController
import com.tencent.qqmusicbaby.hippy.view.TextViewWithLinksController

/**
 * The app's native modules and views for its Hippy engines (MusicHippyLoaderHost hands it to
 * each engine): the "RNClientUtils" module and the app's view controllers.
 */
class MusicAPIProvider : HippyAPIProvider {

    /**
     * The map has a single entry. The Provider lambda captures this engine's context, so the
     * bridge is built only when the engine calls get on it, not when the map is made.
     */
    override fun getNativeModules(context: HippyEngineContext): Map<Class<out HippyNativeModuleBase>, Provider<out HippyNativeModuleBase>> =
        mapOf(WebApiHippyBridge::class.java to Provider { WebApiHippyBridge(context) })

    /**
     * No JavaScript module classes are registered. Native code reaches the JS side by other means,
     * such as a controller's sendEvent, as BaseActivity does.
     */
    override fun getJavaScriptModules(): List<Class<out HippyJavaScriptModule>> = emptyList()

    /**
     * Each class named here is a view type the engine can create when a bundle renders it. A new
     * native view needs its controller added to this list, or the engine does not know it.
     */
    override fun getControllers(): List<Class<out HippyViewController<*>>> = listOf(
        HippyLottieViewController::class.java,
        LocalImageViewController::class.java,
        BlurImageViewController::class.java,
        CDRotateImageViewController::class.java,
        HippyVideoContainerViewController::class.java,
        HippyVideoPlayControlViewController::class.java,
        HippyFullScreenControlViewController::class.java,
        HippyKSongVideoContainerViewController::class.java,
        TextViewWithLinksController::class.java,
        HippySingleLyricViewController::class.java,
        HippyMultiLyricViewController::class.java
    )
}
