/*
 * Checks that a product saved through the KSong database's DAO is read back by its baby id, with
 * the mode it was saved with and the upload state set after saving, and is gone once deleted by
 * id. The test runs under a plain Application rather than the app's own.
 */
package com.tencent.qqmusicbaby.babysing

import android.app.Application
import com.tencent.qqmusicbaby.babysing.storage.KSongDatabase
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KSongDatabaseTest {

    @Test
    fun savedProductsAreKeptPerBabyWithTheirUploadState() {
        val dao = KSongDatabase.build(RuntimeEnvironment.getApplication()).localProductDao()
        val product = LocalProduct(0, 7L, "song", "/c.jpg", KaraMode.MV, "/p.mp4", 10L, "1", "baby", "mv",
                185500L, "album", 0)

        // The product is built with id 0; the returned product's id is what the later update, read
        // and delete use.
        val saved = dao.upsert(product)
        dao.updateUploadState(saved.id, 2)

        // single() fails unless exactly one product is stored for "baby", so a duplicate row from
        // upsert would fail the test here.
        val read = dao.getByBabyId("baby").single()
        assertEquals(saved.id, read.id)
        assertEquals(KaraMode.MV, read.karaMode)
        assertEquals(2, read.uploadState)
        dao.deleteById(saved.id)
        assertNull(dao.getById(saved.id))
    }
}
