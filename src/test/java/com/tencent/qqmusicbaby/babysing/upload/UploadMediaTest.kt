package com.tencent.qqmusicbaby.babysing.upload

import android.content.Intent
import android.provider.Settings
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.KaraServiceManager
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.ui.HippyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UploadMediaTest {

    /**
     * D4: the edit page uploads a saved lyric-mode work: pre-upload, the file into the cloud
     * store under the key the backend named, the upload data and the publish, and the listener
     * hears the work id.
     */
    @Test
    fun savedWorkIsStoredUnderItsKeyAndPublished() {
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        Robolectric.buildActivity(HippyActivity::class.java,
            Intent(app, HippyActivity::class.java).putExtra("pageName", "work_edit")).setup()
        val take = File(app.filesDir, "take.m4a").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
        val product = KaraServiceManager.getInstance().songDao.upsert(LocalProduct(0, 42L, "song", "",
            KaraMode.Lyric, take.path, take.length(), "1", "baby", "", 185_500L, "album", 0))
        val done = CountDownLatch(1)
        var answer: UploadWorkResp? = null
        var sent = 0L

        UploadMedia().uploadForHippy("my song", product.id, object : UploadListener {
            override fun callBackProgress(progress: Long, target: Long, product: LocalProduct?, cover: String?) {
                sent = progress
            }

            override fun callbackFinish(resp: UploadWorkResp, pic: String, product: LocalProduct?) {
                answer = resp
                done.countDown()
            }

            override fun callBackError(pic: String, product: LocalProduct?, progress: Double) {
                done.countDown()
            }
        })
        assertTrue(done.await(20, TimeUnit.SECONDS))
        ShadowLooper.idleMainLooper()

        val uploadData = LocalBackend.received().single { it.contains("UgcUploadData") }
        val key = Regex("\"FileName\":\"([^\"]+)\"").find(uploadData)!!.groupValues[1]
        val stored = File(app.filesDir, "cos/local/babyugc/ugc/$key")
        assertTrue(stored.readBytes().contentEquals(take.readBytes()))
        assertEquals(take.length(), sent)
        assertTrue(uploadData.contains("\"PlayTime\":185") && uploadData.contains("\"SourceId\":\"42\""))
        assertEquals("ugc_mid_$key", answer!!.ugcId)
    }
}
