/*
 * Fills UserPhotosActivity.photoList from the launching intent when ARouter.inject is called on
 * that activity.
 */
package com.kd.user.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 按类名查找的注入类：从 intent 中读取 photoList 参数
 */
class `UserPhotosActivity$$ARouter$$Autowired` :
    ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as UserPhotosActivity
        // A missing "photoList" extra yields null and overwrites the default empty list; a target
        // that is not a UserPhotosActivity makes the cast above throw.
        substitute.photoList =
            substitute.intent.getSerializableExtra("photoList") as ArrayList<String>?
    }
}
