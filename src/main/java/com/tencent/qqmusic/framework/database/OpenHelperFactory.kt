package com.tencent.qqmusic.framework.database

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/**
 * The open-helper factory the app's Room databases are built with (appDatabaseBuilder): the
 * platform SQLite helper.
 */
class OpenHelperFactory : SupportSQLiteOpenHelper.Factory by FrameworkSQLiteOpenHelperFactory()
