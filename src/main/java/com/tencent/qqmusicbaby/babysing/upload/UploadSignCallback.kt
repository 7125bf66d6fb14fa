package com.tencent.qqmusicbaby.babysing.upload

import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.`object`.ObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask

/**
 * Supplies the COS request signature from the pre-upload response, chosen by the request's HTTP method.
 */
class UploadSignCallback constructor(private val preUploadData: UgcPreUploadResp)
    : COSXMLUploadTask.OnSignatureListener {
    /**
     * The request must be an ObjectRequest; a null or other request throws on the cast.
     */
    override fun onGetSign(request: CosXmlRequest?): String {
        (request as ObjectRequest).setCosPath(preUploadData.fileName)
        // Methods compare case-insensitively; anything other than POST or PUT, including null,
        // gets an empty signature.
        return when (request.method?.toUpperCase()) {
            "POST" -> preUploadData.postSign
            "PUT" -> preUploadData.putSign
            else -> ""
        }
    }
}
