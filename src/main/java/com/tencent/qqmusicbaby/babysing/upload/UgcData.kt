package com.tencent.qqmusicbaby.babysing.upload

/**
 * What UploadMedia.uploadUgcData tells the backend about an uploaded work.
 */
class UgcData(
    val fileName: String,
    val title: String,
    val width: Int,
    val height: Int,
    val playTime: Long,
    val size: Long,
    val photo: String,
    val mediaType: Int
)
