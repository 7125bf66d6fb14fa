/*
 * Drives the "upload" module end to end against LocalBackend started as a proxy. The first test
 * dispatches "uploadForHippy" through SchemeDispatcher for a saved LocalProduct. It collects every
 * map the promise resolves until one carries a non-zero code. It then checks that the file reached
 * the local cloud-store folder under the key the backend named in its UgcUploadData request, and
 * that the published ugcId was returned. The second test calls CosManager.upload directly with a
 * hand-built UgcPreUploadResp and no product. Both tests wait on a LinkedBlockingQueue with a
 * 20-second poll, so a stalled upload fails the test instead of hanging it.
 */
package com.tencent.qqmusicbaby.hippy.handleChain

import android.content.Intent
import android.provider.Settings
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraServiceManager
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.babysing.upload.CosManager
import com.tencent.qqmusicbaby.babysing.upload.UgcPreUploadResp
import com.tencent.qqmusicbaby.babysing.upload.UploadListener
import com.tencent.qqmusicbaby.babysing.upload.UploadWorkResp
import com.tencent.qqmusicbaby.hippy.bridge.SchemeDispatcher
import com.tencent.qqmusicbaby.ui.HippyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UploadOperatorTest {

    /**
     * D4: the work edit page uploads a saved lyric-mode work (of a song without an album, so
     * without a picture) through the "upload" module: pre-upload, the file into the cloud store
     * under the key the backend named, the upload data and the publish; its promise hears the
     * progress, then the published work.
     */
    @Test
    fun savedWorkIsStoredUnderItsKeyAndPublished() {
        // Each test starts the proxy itself, before any request is made.
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // A running HippyActivity on the work_edit page is set up before the scheme is dispatched.
        Robolectric.buildActivity(HippyActivity::class.java,
            Intent(app, HippyActivity::class.java).putExtra("pageName", "work_edit")).setup()
        // The bytes cycle through all byte values, so the byte-for-byte comparison of the stored
        // copy means something.
        val take = File(app.filesDir, "take.m4a").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        // upsert returns the product with its assigned id, which the params below send. The 42L
        // song id comes back as "SourceId":"42". The 185_500L length comes back as "PlayTime":185,
        // that is 185500 truncated to whole seconds.
        val product = KaraServiceManager.getInstance().songDao.upsert(LocalProduct(0, 42L, "song", "",
            KaraMode.Lyric, take.path, take.length(), "1", "baby", "", 185_500L, "", 0))
        // Filled from the promise, which may resolve off the test thread.
        val answers = LinkedBlockingQueue<HippyMap>()

        SchemeDispatcher.handleScheme(HippyMap().apply {
            pushString("module", "upload")
            pushString("method", "uploadForHippy")
            pushMap("params", HippyMap().apply {
                pushString("desc", "my song")
                pushLong("id", product.id)
            })
        }, object : Promise {
            override fun resolve(value: Any?) {
                answers.add(value as HippyMap)
            }

            override fun reject(error: Any?) {}
        })
        val received = mutableListOf<HippyMap>()
        // Elvis binds tighter than ==, so this reads (last code, or 0 when nothing has arrived
        // yet) == 0. Progress maps carry code 0 and the final one carries a non-zero code. A poll
        // that times out returns null, and the !! then fails the test.
        while (received.lastOrNull()?.getInt("code") ?: 0 == 0) {
            received.add(answers.poll(20, TimeUnit.SECONDS)!!)
        }

        // single fails unless exactly one recorded request carries UgcUploadData.
        val uploadData = LocalBackend.received().single { it.contains("UgcUploadData") }
        // The stored file's key is taken from the FileName field of that JSON body.
        val key = Regex("\"FileName\":\"([^\"]+)\"").find(uploadData)!!.groupValues[1]
        assertTrue(File(app.filesDir, "cos/local/babyugc/ugc/$key").readBytes().contentEquals(take.readBytes()))
        assertTrue(uploadData.contains("\"PlayTime\":185") && uploadData.contains("\"SourceId\":\"42\""))
        // The map just before the final one is the last progress report, which must equal the full
        // 200,000-byte length.
        assertEquals(take.length(), received[received.size - 2].getLong("progress"))
        assertEquals(1, received.last().getInt("code"))
        // The published id is "ugc_mid_" followed by the same key.
        assertEquals("ugc_mid_$key", received.last().getString("ugcId"))
    }

    /** An upload given no product (its default) stores the file and publishes the work as well. */
    @Test
    fun uploadWithoutProductIsPublished() {
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(HippyActivity::class.java,
            Intent(app, HippyActivity::class.java).putExtra("pageName", "work_edit")).setup()
        val take = File(app.filesDir, "take.mp4").apply { writeBytes(ByteArray(4096)) }
        val answers = LinkedBlockingQueue<String>()
        // The listener is passed by name, so the product argument keeps its default. The key
        // "ugc/t.mp4" yields the expected id "ugc_mid_t.mp4".
        CosManager().upload("my song", take.path, UgcPreUploadResp("babyugc.cos.local", "ugc/t.mp4", "put", "post"),
            5000L, listener = object : UploadListener {
                // An error is queued as "error", so a failure shows up as a mismatch at once
                // rather than as a 20-second timeout.
                override fun callBackError(pic: String, product: LocalProduct?, progress: Double) { answers.add("error") }
                override fun callBackProgress(progress: Long, target: Long, product: LocalProduct?, cover: String?) {}
                override fun callbackFinish(resp: UploadWorkResp, pic: String, product: LocalProduct?) { answers.add(resp.ugcId) }
            })
        assertEquals("ugc_mid_t.mp4", answers.poll(20, TimeUnit.SECONDS))
    }
}
