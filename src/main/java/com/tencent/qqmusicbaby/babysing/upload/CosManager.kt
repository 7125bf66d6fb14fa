/*
 * Uploads a recorded file to COS storage and then registers it as a work by chaining
 * UploadMedia.uploadUgcData into uploadWork, reporting progress, success and failure through
 * UploadListener. upload builds the COS service from the pre-upload response, attaches a progress
 * listener, reads video dimensions, and then attaches the result listener. The fields are shared
 * across calls: currentProgress holds the last reported fraction and is passed along with every
 * error, and width and height carry the dimensions sent for non-Lyric works. The Lyric branch
 * sends zero dimensions and uses the album picture instead of pic.
 */
package com.tencent.qqmusicbaby.babysing.upload

import android.annotation.SuppressLint
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import com.tencent.blackkey.component.logging.Logger
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.ObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.kg.hippy.loader.util.ScreenUtils
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.qqmusicbaby.babysing.storage.LocalProduct
import com.tencent.qqmusicbaby.base.BaseActivity
import java.io.File

class CosManager{


    companion object {
        const val TAG = "CosManager"
    }
    /**
     * Never reset, so a reused instance reports the previous upload's fraction until new progress
     * arrives.
     */
    private var currentProgress = 0.0
    /**
     * Screen size is the fallback when no video dimensions can be read; a reused instance keeps
     * the last values read.
     */
    private var width =  ScreenUtils.getScreenWidth()
    private var height = ScreenUtils.getScreenHeight()

    @SuppressLint("CheckResult")
    fun upload(desc: String, srcPath: String, preUploadData: UgcPreUploadResp, duration: Long, title: String = "", pic: String = "", product: LocalProduct? = null, listener: UploadListener?= null) {
        Logger.i(TAG, "upload url is " + preUploadData.url)
        // The URL is split on dots: for "a.b.c.d" the first segment "a" goes to the upload call
        // and the third, "c", becomes the config region; fewer than three segments throw
        // IndexOutOfBoundsException.
        val cosStr = preUploadData.url.split(".")
        val region = cosStr[0]
        val project = cosStr[2]
        val appId = "YOUR_COS_APPID"
        val cosXmlServiceConfig = CosXmlServiceConfig.Builder().setAppidAndRegion(
                appId, project
        ).isHttps(true).builder()
        val cosXmlService = CosXmlService(
                BaseActivity.getLastActivity(), cosXmlServiceConfig
        )
        // The COS path argument is empty; the signature callback receives the request object.
        val transferConfig= TransferConfig.Builder().build()
        val uploadRequest = TransferManager(
                cosXmlService as CosXmlSimpleService,transferConfig).upload(
                region, "", srcPath, null, UploadSignCallback(preUploadData))

        uploadRequest.setCosXmlProgressListener(object : CosXmlProgressListener{
            override fun onProgress(complete: Long, target: Long) {
                listener?.callBackProgress(complete, target, product, pic)
                // For example 512 of 2048 bytes gives 0.25; a target of 0 gives NaN or Infinity
                // because this is double division.
                currentProgress = complete.toDouble() / target.toDouble()
                Logger.i(TAG, "in progress progress is $complete target is $target")
            }

        })

        // Lyric products skip this because their branch sends 0 for both dimensions.
        if(product != null && product.karaMode != KaraMode.Lyric) {
            val metaRetriever = MediaMetadataRetriever()
            try {
                metaRetriever.setDataSource(product.filePath)
                // A missing key makes toInt throw, as does a non-numeric value; the catch then
                // keeps the values already in the fields.
                width = metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                height = metaRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
            }catch (e: Exception) {
                Logger.e(TAG, "get media width and height error")
            } finally {
                // The retriever is released on both paths.
                metaRetriever.release()
            }
        }
        uploadRequest.setCosXmlResultListener(object : CosXmlResultListener{
            override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                Logger.i(TAG, "success upload and upload info " +
                        "param width $width " +
                        "height $height " +
                        "pic $pic " +
                        "fileName ${preUploadData.fileName}")
                // A null product compares unequal to Lyric, so it also takes this video branch and
                // is published as an MV work of song 0.
                if(product?.karaMode != KaraMode.Lyric) {
                    // The integer division by 1000 truncates, so 65432 becomes 65; the last
                    // UgcData argument is 0 here and 1 in the Lyric branch.
                    UploadMedia()
                            .uploadUgcData(UgcData(
                                    extractFileName(preUploadData.fileName),
                                    title, width, height, duration / 1000,
                                    File(srcPath).length(), pic,
                                    0), product?.songId,product?.filePath)
                            .flatMap {
                                UploadMedia().uploadWork(it,
                                        (product?.karaMode ?: KaraMode.MV).value, product?.songId ?: 0L, desc)
                            }
                            .subscribe({
                                Logger.i(TAG, "upload video info success")
                                listener?.callbackFinish(it, pic, product)
                            }, {
                                Logger.e(TAG, "upload video info error")
                                listener?.callBackError(pic, product, currentProgress)
                            })
                }else {
                    // Lyric products send no dimensions and use the album picture URL in place of
                    // pic; a song without an album has none, so the work goes without a picture.
                    val albumUrl = PhotoUrlBuilder.buildPicUrl(
                            product?.albumMid, PhotoUrlBuilder.SIZE_SMALL) ?: ""
                    UploadMedia()
                            .uploadUgcData(UgcData(
                                    extractFileName(preUploadData.fileName),
                                    title, 0, 0,
                                    duration / 1000, File(srcPath).length(),
                                    albumUrl, 1), product?.songId, product?.filePath)
                            .flatMap {
                                // This branch runs only when product?.karaMode equals Lyric, which
                                // requires a non-null product, so the non-null assertion cannot
                                // throw here.
                                UploadMedia().uploadWork(it,
                                        product!!.karaMode.value, product.songId, desc)
                            }
                            .subscribe({
                                // The listener receives albumUrl in place of pic, matching what
                                // was sent in UgcData.
                                listener?.callbackFinish(it, albumUrl, product)
                            }, {
                                listener?.callBackError(albumUrl, product, currentProgress)
                            })
                }
            }

            override fun onFail(request: CosXmlRequest?, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                Logger.i(TAG, "cos failed")
                // On failure the listener gets pic when it is non-empty, otherwise the album
                // picture URL, or an empty string if the product is null or has no album.
                val albumUrl = PhotoUrlBuilder.buildPicUrl(
                        product?.albumMid, PhotoUrlBuilder.SIZE_SMALL) ?: ""
                if(!TextUtils.isEmpty(pic)) {
                    listener?.callBackError(pic, product, currentProgress)
                }else
                    listener?.callBackError(albumUrl, product, currentProgress)
            }

        })
    }

    /**
     * Returns the text after the last slash: "a/b/c.mp4" yields "c.mp4", a string without a slash
     * is returned whole, and a trailing slash yields "".
     */
    private fun extractFileName(url: String): String {
        val separate = url.split("/")
        return separate[separate.size - 1]
    }

    // Returns the signature matching the request's HTTP method
    private class GetSignCallback(val uploadData: UgcPreUploadResp): COSXMLUploadTask.OnSignatureListener {
        override fun onGetSign(cosXmlRequest: CosXmlRequest?): String {
            // The cast throws ClassCastException for requests that are not ObjectRequest; the COS
            // path is set to the pre-upload file name before signing.
            val request = cosXmlRequest as ObjectRequest
            request.setCosPath(uploadData.fileName)
            // Methods other than PUT or POST, or a null method, get an empty signature.
            return when (request.method?.toUpperCase()) {
                "PUT" -> uploadData.putSign
                "POST" -> uploadData.postSign
                else -> ""
            }
        }
    }


}
