/*
 * Forwards the login and account calls of LoginService to the apiService supplied by BaseReposity.
 * There is one suspend method per endpoint, each with the same arguments and result type as the
 * endpoint. Request bodies arrive already serialized from the caller. Nothing returned is stored
 * here, so keeping any login model is up to the caller. Exceptions from the Retrofit call pass
 * through unchanged.
 */
package com.kd.base.service.login

import com.fenrinor.datasource.BaseReposity
import com.kd.base.model.login.AuthCodeLoginModel
import com.kd.base.model.login.AuthorizationLoginModel
import com.kd.base.model.login.AutoLoginModel
import com.kd.base.model.login.BindingModel
import com.kd.base.model.login.LoginModel
import com.kd.base.model.login.RegisterModel
import okhttp3.RequestBody

open class LoginReposity : BaseReposity<LoginService>() {

    /**
     * 快捷登录 token 换取服务器会话
     */
    suspend fun autoLogin(): AutoLoginModel {
        // Takes no argument, so whatever identifies the session is not supplied by this method.
        return apiService.autoLogin()
    }

    /**
     * 手机号一键登录
     * RequestBody  请求体
     */
    suspend fun onekeyLogin(requestBody: RequestBody): AutoLoginModel {
        // Returns the same AutoLoginModel type as autoLogin, so callers can handle both results
        // with one code path.
        return apiService.onekeyLogin(requestBody)
    }

    /**
     * 应用首次使用激活
     */
    suspend fun firstActive(): String {
        // Sends no body and returns the raw String reply without checking it.
        return apiService.firstActive()
    }

    /**
     * 手机+验证码 登录
     * RequestBody 请求体
     */
    suspend fun authcodelogin(requestBody: RequestBody): AuthCodeLoginModel {
        return apiService.authcodelogin(requestBody)
    }

    /**
     * 手机+密码 登录
     * RequestBody 请求体
     */
    suspend fun login(requestBody: RequestBody): LoginModel {
        return apiService.login(requestBody)
    }

    /**
     * 三方操作接口 Union登录
     * RequestBody 请求体
     */
    suspend fun authorizationLogin(requestBody: RequestBody): AuthorizationLoginModel {
        return apiService.authorizationLogin(requestBody)
    }

    /**
     * 发送短信验证码
     * RequestBody 请求体
     */
    suspend fun sendAuthcode(requestBody: RequestBody): String {
        return apiService.sendAuthcode(requestBody)
    }

    /**
     * 修改密码
     * RequestBody 请求体
     */
    suspend fun updatPwd(requestBody: RequestBody): String {
        return apiService.updatPwd(requestBody)
    }

    /**
     * 用户注册
     * RequestBody 请求体
     */
    suspend fun register(requestBody: RequestBody): RegisterModel {
        // Returns a RegisterModel, while binding returns a BindingModel; both take an opaque
        // RequestBody.
        return apiService.register(requestBody)
    }

    /**
     * 绑定
     * RequestBody 请求体
     */
    suspend fun binding(requestBody: RequestBody): BindingModel {
        return apiService.binding(requestBody)
    }

}
