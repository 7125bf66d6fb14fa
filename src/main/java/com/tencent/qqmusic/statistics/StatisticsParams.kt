package com.tencent.qqmusic.statistics

/**
 * The fields every statistics upload carries (StatisticsUploadManager): the user, device, network
 * and app it comes from. app names the reporting app and is set on each upload.
 */
class CommonParams(
    val uin: String,
    val guid: String,
    val mnc: Int,
    val apn: Int,
    val imei: String,
    val qimei: String,
    val qv: String,
    val av: String,
    val channel: String,
    val wifiInfo: String
) {
    var app: String = ""
}

/**
 * One upload: the common fields and the lines, which go in where the placeholder stands.
 */
class StatisticsParams(
    val common3: CommonParams,
    val data: String = BaseDao.getPlaceholder()
)

/**
 * The placeholder an upload's JSON holds where the raw statistics lines are put in.
 */
object BaseDao {
    private const val PLACEHOLDER = "__statistics_lines__"

    @JvmStatic
    fun getPlaceholder(): String = PLACEHOLDER
}
