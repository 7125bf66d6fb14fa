/*
 * Builds an in-memory Room UserDatabase and checks that two upserts of a User with the same id and
 * login type leave the second name, then that upsertBulk overwrites that row in the same way.
 */
package dordara.paradox

import android.app.Application
import androidx.room.Room
import com.tencent.qqmusic.framework.module.interfaces.login.persistence.UserDatabase
import com.tencent.qqmusic.framework.module.interfaces.login.user.LoginType
import com.tencent.qqmusic.framework.module.interfaces.login.user.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** F13 CRUD base of the DAOs: upsert inserts a new row and updates an existing one, alone or in bulk. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrudUpsertTest {

    @Test
    fun upsertInsertsThenUpdates() {
        // allowMainThreadQueries is needed because Room rejects queries on the main thread, which
        // is the thread Robolectric runs this test on.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UserDatabase::class.java)
                .allowMainThreadQueries().build()
        val dao = db.userDao()

        dao.upsert(User("10001", LoginType.WECHAT).apply { name = "first" })
        dao.upsert(User("10001", LoginType.WECHAT).apply { name = "renamed" })
        // Reading back "renamed" shows the second upsert replaced the first row's name instead of
        // failing on the same key.
        assertEquals("renamed", dao.queryTop()!!.name)

        dao.upsertBulk(listOf(User("10001", LoginType.WECHAT).apply { name = "bulk" }))
        assertEquals("bulk", dao.queryTop()!!.name)
        db.close()
    }
}
