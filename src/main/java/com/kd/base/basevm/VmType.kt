package com.kd.base.basevm

/**
 * @description
 * ViewModel的初始化类型
 */
enum class VmType(val type:Int) {
    //不从上个页面继承
    FROM_NEW(-1),
    //ViewModel和Activity绑定
    FROM_ACTIVITY(0),
    //ViewModel和Parent绑定
    FROM_PARENT(1)
}
