/*
 * Serves the "userLogin" module: it starts sign-in and sign-out, reports login state and the
 * current user's profile, and saves the chosen baby id for each user. Each call builds one fresh
 * HippyMap and resolves the promise with it. The login service is looked up from ModuleHub at the
 * start of every call. Sign-in resolves later, from the login callback, rather than before
 * handleMethod returns.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.module.interfaces.login.LoginModule
import com.tencent.qqmusic.modular.dispatcher.core.ModuleHub
import com.tencent.qqmusic.module.common.device.TelephonyUtil
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.storage.SpManager
import org.json.JSONObject

class UserLoginOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return module == "userLogin"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        val map = HippyMap()
        val loginModule = ModuleHub.getInstance().getModule(LoginModule::class.java)
        when (method) {
            "signIn" -> {
                loginModule.login {
                    // Login result status is translated to the loginStatus expected by the page
                    when (it.status) {
                        // Status 1 maps to loginStatus 0, 2 to 1, 3 to 2 and 4 to 3; any other
                        // status resolves an empty map.
                        1 -> {
                            map.pushInt("loginStatus", 0)
                            val user = ModuleHub.getInstance().getModule(LoginModule::class.java).user()
                            map.pushString("openid", user?.avatar)
                            map.pushInt("responseCode", it.responseCode)
                        }
                        2 -> {
                            map.pushInt("loginStatus", 1)
                            // When the failure carries no error, both codes fall back to -1000111.
                            map.pushInt("failCode", it.error?.code ?: -1000111)
                            map.pushInt("responseCode", it.error?.code ?: -1000111)
                        }
                        3 -> map.pushInt("loginStatus", 2)
                        4 -> map.pushInt("loginStatus", 3)
                    }
                    callback.resolve(map)
                }
            }
            "babyAccountChange" -> {
                val user = loginModule.user()
                if (user != null) {
                    // params must be a JSON string here. A missing or empty babyId leaves the
                    // stored value unchanged, and the promise resolves with an empty map either
                    // way.
                    val babyIdStr = JSONObject(params as String).optString("babyId", "")
                    Logger.info("babyIdTest", "babyId: $babyIdStr")
                    if (babyIdStr.isNotEmpty()) {
                        // The baby id is stored under the user's uin, so each account keeps its
                        // own choice.
                        SpManager.getUserBabyIdSP().edit().putString(user.uin, babyIdStr).apply()
                    }
                }
                callback.resolve(map)
            }
            "getUserInfo" -> {
                val user = loginModule.user()
                if (user != null) {
                    map.pushInt("code", 1)
                    map.pushString("name", user.name)
                    map.pushString("avatar", user.personality)
                    map.pushString("intro", user.wxUnionId)
                    map.pushInt("gender", user.gender.value)
                    map.pushLong("birth", user.birth)
                    map.pushString("uin", user.uin)
                } else {
                    // Without a signed-in user, the page gets code 0 and the device's unique id
                    // instead of a profile.
                    map.pushInt("code", 0)
                    map.pushString("uid", TelephonyUtil.getUniqueId())
                }
                callback.resolve(map)
            }
            "isLogin" -> {
                // Both checks must pass for isLogin 1; a login that is not strong counts as logged
                // out.
                if (loginModule.isLogin() && loginModule.isStrongLogin()) {
                    map.pushInt("isLogin", 1)
                } else {
                    map.pushInt("isLogin", 0)
                }
                callback.resolve(map)
            }
            "signOut" -> {
                loginModule.logout()
                map.pushInt("loginStatus", 0)
                callback.resolve(map)
            }
        }
    }
}
