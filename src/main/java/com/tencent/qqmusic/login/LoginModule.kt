/*
 * Registers a dispatcher module named "login" that offers only LoginService. Its factory hands out
 * one UserManagerService, created with the module, so every request for LoginService gets that
 * same instance.
 */
package com.tencent.qqmusic.login

import android.content.Context
import com.tencent.qqmusic.framework.module.interfaces.login.LoginService
import com.tencent.qqmusic.modular.dispatcher.annotation.ModuleName
import com.tencent.qqmusic.modular.dispatcher.core.Module
import com.tencent.qqmusic.modular.dispatcher.core.ServiceFactory

@ModuleName(
    "login"
)
class LoginModule : Module {

    private var loginService = UserManagerService()

    override fun supportedServices(): ArrayList<Class<*>> {
        val list = ArrayList<Class<*>>()
        list.add(LoginService::class.java)
        return list
    }

    override fun dependsOn(): MutableList<String>? {
        // Null declares no dependencies on other modules.
        return null
    }

    override fun serviceFactory(): ServiceFactory {
        return object : ServiceFactory {
            @Suppress("UNCHECKED_CAST")
            override fun <T> create(serviceClazz: Class<T>): T? {
                // Matches on exact Class identity; any class other than LoginService yields null.
                // The unchecked cast only runs in the branch where T is LoginService.
                return when (serviceClazz) {
                    LoginService::class.java -> {
                        loginService as T
                    }
                    else -> null
                }
            }
        }
    }

    override fun attach(context: Context?) {

    }

    override fun detach() {

    }
}
