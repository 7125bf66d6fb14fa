package com.tencent.blackkey

import com.tencent.qqmusic.framework.MusicApplication

/** The app's MusicApplication with its MusicContext, without the app shell's start-up work. */
class BkTestApplication : MusicApplication()
