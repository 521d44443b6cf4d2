/*
 * Keeps one shared set of home-screen filter choices: the same fields as FemaleScreenCondition
 * plus the authc and openWx flags. isNotNullData reports whether any filter is set, and emptyData
 * resets all six fields.
 */
package com.kd.base.model.home

import android.text.TextUtils
import com.kd.base.model.mine.LabelModel

/**
 * 首页筛选条件
 */
object ScreenCondition {
    var authc: Boolean = false // 已认证
    var province: String = "" // 所在省id
    var city: String = "" //所在市id
    var matchs: HashMap<Int, String> = HashMap() // 匹配度  key:排序ID  value:标签名
    var echoMatchs: ArrayList<LabelModel> = arrayListOf() //筛选条件回显
    var openWx: Boolean = false // 开通微信

    /**
     * 是否有数据
     */
    fun isNotNullData(): Boolean {
        // True when any one of city, authc, openWx or matchs is set. A set province or a filled
        // echoMatchs alone still gives false.
        return !TextUtils.equals(city, "") || authc || openWx || matchs.size > 0
    }

    /**
     * 清空数据
     */
    fun emptyData() {
        authc = false
        province = ""
        city = ""
        matchs = hashMapOf()
        echoMatchs = arrayListOf()
        openWx = false
    }
}
