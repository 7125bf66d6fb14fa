package com.lordaren.cyclone.builder

import com.lordaren.cyclone.cache.CycloneSP
import com.tencent.qqmusicplayerprocess.network.params.CommonParamPacker

/**
 * The common request params that outlive the process: put marks a param to keep, persist writes
 * the marked ones to Cyclone's preferences, the read calls hand the kept ones back to
 * CommonParamPacker once init has run, and clear forgets them (sign-out).
 */
class CycloneSession {

    private val pending = LinkedHashMap<String, String?>()

    @Volatile
    private var ready = false

    fun init() {
        ready = true
    }

    fun put(key: String, value: String?) {
        synchronized(pending) { pending[key] = value }
    }

    fun persist() {
        val toWrite = synchronized(pending) { LinkedHashMap(pending).also { pending.clear() } }
        if (toWrite.isEmpty() || !ready) {
            synchronized(pending) { toWrite.forEach { (k, v) -> pending.putIfAbsent(k, v) } }
            return
        }
        val sp = CycloneSP.get()
        toWrite.forEach { (key, value) -> sp.putString2(KEY_PREFIX + key, value ?: "") }
    }

    fun readSessionParams(): Boolean = restore()

    fun readDeviceParams(): Boolean = restore()

    fun clear() {
        synchronized(pending) { pending.clear() }
        if (ready) {
            val sp = CycloneSP.get()
            sp.all.keys.filter { it.startsWith(KEY_PREFIX) }.forEach { sp.putString2(it, "") }
        }
    }

    private fun restore(): Boolean {
        if (!ready) {
            return false
        }
        val packer = CommonParamPacker.getInstance()
        val current = packer.params
        CycloneSP.get().all.forEach { (key, value) ->
            if (key.startsWith(KEY_PREFIX) && value is String && value.isNotEmpty()) {
                val param = key.removePrefix(KEY_PREFIX)
                if (!current.containsKey(param)) {
                    packer.putParamAndSync(param, value, false)
                }
            }
        }
        return true
    }

    private companion object {
        const val KEY_PREFIX = "session_"
    }
}
