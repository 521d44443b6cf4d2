/*
 * Copies the "myLabels" serializable extra from a LabelActivity's intent into its myLabels field
 * when ARouter injects that activity.
 */
package com.kd.user.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.model.mine.LabelBean

/**
 * ARouter生成的辅助类
 */
class `LabelActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LabelActivity
        // When the extra is absent, myLabels becomes null, and a value of any other type makes the
        // cast fail.
        substitute.myLabels = substitute.intent.getSerializableExtra("myLabels") as ArrayList<LabelBean>?
    }
}
