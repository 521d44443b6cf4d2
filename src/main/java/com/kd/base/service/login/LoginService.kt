/*
 * Declares the Retrofit endpoints behind LoginReposity: token exchange, one-tap, code, password
 * and union-id logins, plus app activation, SMS sending, password reset, registration and binding.
 * Login calls use the authz path prefix, account and activation calls use social, and SMS uses
 * inform. All are relative, so they resolve against one base URL.
 */
package com.kd.base.service.login

import com.kd.base.model.login.AuthCodeLoginModel
import com.kd.base.model.login.AuthorizationLoginModel
import com.kd.base.model.login.AutoLoginModel
import com.kd.base.model.login.BindingModel
import com.kd.base.model.login.LoginModel
import com.kd.base.model.login.RegisterModel
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * autoLogin is the only GET. It and firstActive are the only methods without parameters, and every
 * other method POSTs a caller-built RequestBody. firstActive, sendAuthcode and updatPwd declare
 * String results, so the Retrofit instance needs a converter able to produce a String from the
 * response.
 */
interface LoginService {

    /**
     * 快捷登录 token 换取服务器会话
     */
    @GET("tortenex-authz/authz/login/token")
    suspend fun autoLogin(): AutoLoginModel

    /**
     * 手机号一键登录
     * requestBody    请求体    RequestBody 请求体
     */
    @POST("tortenex-authz/authz/login/hotkey")
    suspend fun onekeyLogin(@Body requestBody: RequestBody): AutoLoginModel

    /**
     * 应用首次使用激活
     */
    @POST("tortenex-social/social/app/active")
    suspend fun firstActive(): String


    /**
     * 手机+验证码 登录
     * RequestBody 请求体
     */
    @POST("tortenex-authz/authz/login/mobile")
    suspend fun authcodelogin(@Body requestBody: RequestBody): AuthCodeLoginModel

    /**
     * 手机+密码 登录
     * RequestBody 请求体
     */
    @POST("tortenex-authz/authz/login/jwt")
    suspend fun login(@Body requestBody: RequestBody): LoginModel

    /**
     * 三方操作接口 Union登录
     * RequestBody 请求体
     */
    @POST("tortenex-authz/authz/login/unionid")
    suspend fun authorizationLogin(@Body requestBody: RequestBody): AuthorizationLoginModel

    /**
     * 发送短信验证码
     * RequestBody 请求体
     */
    @POST("tortenex-inform/inform/sms/send")
    suspend fun sendAuthcode(@Body requestBody: RequestBody): String


    /**
     * 修改密码
     * RequestBody 请求体
     */
    @POST("tortenex-social/social/account/resetPwd")
    suspend fun updatPwd(@Body requestBody: RequestBody): String

    /**
     * 用户注册
     * RequestBody 请求体
     */
    @POST("tortenex-social/social/account/register")
    suspend fun register(@Body requestBody: RequestBody): RegisterModel

    /**
     * 绑定
     * RequestBody 请求体
     */
    @POST("tortenex-social/social/account/bind")
    suspend fun binding(@Body requestBody: RequestBody): BindingModel
}
