/*
 * Holds one shared, process-wide set of filter choices in a singleton: callers write the fields,
 * ask isNotNullData whether any filter applies, and call emptyData to reset them.
 */
package com.kd.base.model.home

import android.text.TextUtils
import com.kd.base.model.mine.LabelModel

/**
 * 首页女神筛选条件
 */
object FemaleScreenCondition {
    var province: String = "" // 所在省id
    var city: String = "" //所在市id
    var matchs: HashMap<Int, String> = HashMap() // 匹配度  key:排序ID  value:标签名
    var echoMatchs: ArrayList<LabelModel> = arrayListOf() //筛选条件回显

    /**
     * 是否有数据
     */
    fun isNotNullData(): Boolean {
        // Province alone does not count, and neither does echoMatchs. For example, province "5"
        // with city "" and an empty matchs gives false.
        return !TextUtils.equals(city, "") || matchs.size > 0
    }

    /**
     * 清空数据
     */
    fun emptyData() {
        province = ""
        city = ""
        // Assigns fresh collections instead of clearing the old ones, so a reference taken earlier
        // still sees its previous entries.
        matchs = hashMapOf()
        echoMatchs = arrayListOf()
    }
}
