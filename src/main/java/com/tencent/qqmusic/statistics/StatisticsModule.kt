/*
 * Registers the "statistics" module with the modular dispatcher. It advertises only
 * IStatisticsService, and its factory returns one shared StatisticsService. It names "login" as a
 * dependency, and attach and detach do nothing.
 */
package com.tencent.qqmusic.statistics

import android.content.Context
import com.tencent.qqmusic.framework.module.interfaces.statistics.IStatisticsService
import com.tencent.qqmusic.modular.dispatcher.annotation.ModuleName
import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory

@ModuleName(name = "statistics")
class StatisticsModule : com.tencent.qqmusic.modular.dispatcher.core.Module {

    /**
     * One instance is created with the module and returned for every IStatisticsService request.
     */
    private val service = StatisticsService()

    override fun supportedServices(): List<Class<*>> = supportedServiceList()

    fun supportedServiceList(): ArrayList<Class<*>> {
        val list = ArrayList<Class<*>>()
        list.add(IStatisticsService::class.java)
        return list
    }

    override fun serviceFactory(): ServiceFactory = object: ServiceFactory {
        // Matches the requested class exactly, so a subtype or any other interface gets null. The
        // result is an unchecked cast to T.
        override fun <T> create(serviceClazz: Class<T>): T? {
            return when (serviceClazz) {
                IStatisticsService::class.java -> service as T
                else -> null
            }
        }
    }

    override fun attach(context: Context?) {
    }

    override fun detach() {
    }

    /**
     * Names the login module as a dependency; the upload path reads the uin from LoginModule.
     */
    override fun dependsOn(): List<String> = arrayListOf("login")
}
