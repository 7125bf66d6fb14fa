/*
 * Keeps a device UUID stable by storing it in both private shared preferences and a file in a
 * storage folder. init must run before the file helpers, since it sets the store they use. The
 * stored preference wins, then the file, and a random UUID is made only when both are absent. Each
 * init writes the chosen id back to the file so the two copies match.
 */
package com.tencent.blackkey.backend.frameworks.fingerprint

import android.content.Context
import com.tencent.blackkey.common.utils.ensureFile
import com.tencent.blackkey.component.logging.Logger
import com.tencent.blackkey.component.storage.StorageFolder
import java.util.UUID

object FingerPrint {
    private lateinit var store: StorageFolder

    private const val PREF_NAME = "fingerprints"
    private const val KEY_DEVICE_ID = "deviceId"

    fun init(appContext: Context, store: StorageFolder): UUID {
        FingerPrint.store = store
        val sp = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        var deviceId = sp.getString(KEY_DEVICE_ID, null)

        if (deviceId == null) {
            val exis = readExternal()
            // For example, if the preferences were cleared but the file still holds a UUID, that
            // UUID is reused and saved to preferences again.
            deviceId = exis?.toString() ?: UUID.randomUUID().toString()
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply()
        }

        // UUID.fromString throws IllegalArgumentException if the preference holds text that is not
        // a UUID.
        val exis = UUID.fromString(deviceId)
        writeToExternal(exis)

        return exis
    }

    private fun readExternal(): UUID? {
        val temp = store.fileIn(KEY_DEVICE_ID)
        return if (temp.exists()) {
            try {
                // Only the first line is read. An empty file gives null, and an unparsable line is
                // logged and also gives null, so init makes a new random id.
                UUID.fromString(temp.readLines().firstOrNull() ?: return null)
            } catch (e: Exception) {
                Logger.error("FingerPrint", e, "failed to read from external: $temp")
                null
            }
        } else {
            null
        }
    }

    private fun writeToExternal(uuid: UUID) {
        val file = store.fileIn(KEY_DEVICE_ID)
        try {
            file.ensureFile()
            file.writeText(uuid.toString())
        } catch (e: Exception) {
            Logger.error("FingerPrint", e, "failed to write to external: $file")
        }
    }
}
