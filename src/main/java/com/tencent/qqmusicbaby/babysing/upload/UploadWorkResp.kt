package com.tencent.qqmusicbaby.babysing.upload

/**
 * The publish answer (UploadMedia.uploadWork): the work's ugc id, the message and the item code.
 */
class UploadWorkResp(
    val ugcId: String,
    val msg: String,
    val code: Int
)
