package com.tencent.blackkey.backend.frameworks.share.entity

/** The app's object behind a share (none of its fields are read yet). */
class ShareEntity
