/*
 * Saves a DomainInfoRegistry's entries as JSON in a multi-process preference for each id, and
 * loads them back into CgiDnsManager, dropping entries older than fifteen days. cache writes the
 * entries, read restores them and then stamps the id's read time through saveMap. clearOverdueMap
 * uses those stamps to empty preferences not read for thirty days, while clear and clearAll empty
 * one id or every stamped one.
 */
package com.tencent.qqmusicplayerprocess.network.dns

import com.tencent.qqmusic.module.common.preference.SimplePreference
import com.tencent.qqmusic.module.common.network.schedule.DomainInfo
import com.tencent.qqmusic.module.common.network.schedule.DomainInfoRegistry
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.Cyclone
import java.util.concurrent.TimeUnit

/**
 * Stores each DomainInfoRegistry's entries in one multi-process preference per id, named
 * "DnsCache#-<id>". The DNS_CACHE_MAP preference maps each of those names to the time it was last
 * read.
 */
class DnsCache {
    private val TAG = "DnsCache"

    private val KEY_SEPARATOR = "#-"
    private val cachePrefix = "DnsCache${KEY_SEPARATOR}"

    private val spDnsCacheMap = "DNS_CACHE_MAP"

    //缓存实体保存时间，超过后移除
    private val ENTRY_SAVE_TIME = TimeUnit.DAYS.toMillis(15)

    //缓存实体创建后，超过一定时间需要移除这个存储的sp
    private val MAP_OVERDUE_TIME = TimeUnit.DAYS.toMillis(30)

    private fun fromJson(content:String) : DomainInfo? {
        return GsonHelper.safeFromJson(content, DomainInfo::class.java)
    }

    private fun toJson(info: DomainInfo) : String {
        return GsonHelper.toJson(info)
    }

    /**
     * Only adds or overwrites keys. Entries that have left the registry stay stored until read
     * finds them expired or clear runs. For example, area "sh" gives keys of the form "sh#-"
     * followed by the domain.
     */
    fun cache(id: String, scheduler: DomainInfoRegistry) {
        Cyclone.log.info(TAG, "[cache] id:$id")

        val allGroups = scheduler.getAllGroups()
        val cachePreference = SimplePreference.getMultiProcessPreference("$cachePrefix$id")
        allGroups.forEach { (area, group) ->
            val data = group.getAll()
            data.forEach {
                val key = "$area$KEY_SEPARATOR" + it.domain
                val value = toJson(it)

                cachePreference.putString2(key, value)
                Cyclone.log.info(TAG, "[cache] key:$key value:$value")
            }
        }

        Cyclone.log.info(TAG, "[cache] finish")
    }

    fun read(id: String) {
        Cyclone.log.info(TAG, "[read] id:$id")

        val now = System.currentTimeMillis()
        val cachePreference = SimplePreference.getMultiProcessPreference("$cachePrefix$id")
        cachePreference.all.forEach {
            val json = it.value
            if (json !is String) {
                return@forEach
            }

            val entity = fromJson(json)
            if(entity == null) {
                return@forEach
            }

            // Age counts from the entry's own createTime. An entry created 16 days ago is deleted
            // here and never reaches CgiDnsManager.
            if (now - entity.createTime > ENTRY_SAVE_TIME) {
                Cyclone.log.info(TAG, "[read] abandon:$json")
                cachePreference.remove2(it.key)
                return@forEach
            }

            // Only the text before the first separator becomes the area. A key without the
            // separator is skipped but stays stored.
            val areaAndDomain = it.key.split(KEY_SEPARATOR)
            if (areaAndDomain.size < 2) {
                return@forEach
            }

            val area = areaAndDomain[0]
            CgiDnsManager.setIp(area, entity, true)
        }

        // This stamp keeps clearOverdueMap from emptying the id's preference. Inside this class,
        // an id gets a stamp only from read or from a direct saveMap call.
        saveMap(id)

        Cyclone.log.info(TAG, "[read] finish")
    }

    fun clear(id: String) {
        Cyclone.log.info(TAG, "[clear] id:$id")
        val cachePreference = SimplePreference.getMultiProcessPreference("$cachePrefix$id")
        cachePreference.clear2()
    }

    fun saveMap(id: String) {
        val cacheMapPreference = SimplePreference.getMultiProcessPreference(spDnsCacheMap)
        cacheMapPreference.putLong2("$cachePrefix$id", System.currentTimeMillis())
    }

    /**
     * Empties each overdue preference but leaves its stamp in DNS_CACHE_MAP, so later calls clear
     * it again. A stamp 31 days old is cleared, and one 29 days old is kept.
     */
    fun clearOverdueMap() {
        val now = System.currentTimeMillis()
        val cacheMapPreference = SimplePreference.getMultiProcessPreference(spDnsCacheMap)
        cacheMapPreference.all.forEach {
            val createTime = it.value
            if (createTime !is Long) {
                return@forEach
            }

            if (now - createTime < MAP_OVERDUE_TIME) {
                return@forEach
            }

            val cachePreferenceKey = it.key
            Cyclone.log.warn(TAG, "[clearOverdueMap] $cachePreferenceKey $createTime $now")
            val cachePreference = SimplePreference.getMultiProcessPreference(cachePreferenceKey)
            cachePreference.clear2()
        }
    }

    /**
     * Works only from names stamped in DNS_CACHE_MAP, so a preference that was cached but never
     * stamped is left untouched.
     */
    fun clearAll() {
        val cacheMapPreference = SimplePreference.getMultiProcessPreference(spDnsCacheMap)
        cacheMapPreference.all.forEach {
            val cachePreferenceKey = it.key
            val cachePreference = SimplePreference.getMultiProcessPreference(cachePreferenceKey)
            cachePreference.clear2()
            Cyclone.log.warn(TAG, "[clearAll] $cachePreferenceKey")
        }
    }
}
