package com.kd.module_login.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Sets isShowOnekey on an AuthCodeLoginActivity from its intent's "isShowOnekey" boolean, keeping
 * the current value when the extra is absent.
 */
class `AuthCodeLoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type throws ClassCastException.
        val substitute = target as AuthCodeLoginActivity
        substitute.isShowOnekey = substitute.intent.getBooleanExtra("isShowOnekey", substitute.isShowOnekey)
    }
}
