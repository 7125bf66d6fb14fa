package com.tencent.qqmusicbaby.hippy.handleChain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.PromiseImpl
import com.tencent.qqmusicbaby.hippy.handleChain.chain.SettingOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.StorageOperator
import com.tencent.qqmusicbaby.hippy.handleChain.chain.TimerOperator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** B5, B15, B16: the "timer", "storage" and "setting" modules answer the JS side. */
@RunWith(RobolectricTestRunner::class)
class OperatorsTest {

    private fun call(operator: IOperator, module: String, method: String, params: Any?): HippyMap {
        val latch = CountDownLatch(1)
        var result: Any? = null
        assertEquals(true, operator.isMatchModule(module))
        operator.handleMethod(method, params, PromiseImpl(module, method) { _, value ->
            result = value
            latch.countDown()
        })
        latch.await(2, TimeUnit.SECONDS)
        return result as HippyMap
    }

    private fun map(vararg pairs: Pair<String, Any>) = HippyMap().apply { pairs.forEach { pushObject(it.first, it.second) } }

    @Test
    fun timerFiresOnceAfterItsTime() {
        val result = call(TimerOperator(), "timer", "timerTask", map("time" to 20, "timerTag" to "t", "callbackPeriod" to 0))
        assertEquals(ModuleConstants.CODE_SUCCESS, result.getInt("code"))
    }

    @Test
    fun storageKeepsAValueByKey() {
        val storage = StorageOperator()
        call(storage, "storage", "setItem", map("key" to "k", "value" to "v"))
        assertEquals("v", call(storage, "storage", "getItem", map("key" to "k")).getString("value"))
        call(storage, "storage", "removeItem", map("key" to "k"))
        assertEquals(null, call(storage, "storage", "getItem", map("key" to "k")).getString("value"))
        assertEquals(ModuleConstants.CODE_PARAMS_ERROR, call(storage, "storage", "getItem", null).getInt("code"))
    }

    @Test
    fun launchVoiceSettingIsStored() {
        val setting = SettingOperator()
        call(setting, "setting", "setLaunchVoiceState", map("state" to 0))
        assertEquals(0, call(setting, "setting", "getLaunchVoiceState", null).getInt("state"))
        call(setting, "setting", "setLaunchVoiceState", map("state" to 2))
        assertEquals(1, call(setting, "setting", "getLaunchVoiceState", null).getInt("state"))
    }
}
