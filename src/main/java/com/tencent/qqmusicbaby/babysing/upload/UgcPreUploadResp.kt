package com.tencent.qqmusicbaby.babysing.upload

/**
 * The preload answer (UploadMedia.preload): the bucket url the file goes to, its name there and the
 * signatures for a PUT or POST upload.
 */
class UgcPreUploadResp(
    var url: String = "",
    var fileName: String = "",
    var putSign: String = "",
    var postSign: String = ""
)
