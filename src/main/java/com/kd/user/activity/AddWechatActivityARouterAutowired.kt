/*
 * Fills AddWechatActivity's weChatNum and isOpen from its launch intent, keeping each field's
 * current value when the extra is absent.
 */
package com.kd.user.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<target class>$$ARouter$$Autowired"
class `AddWechatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AddWechatActivity
        // A null extras bundle also falls back to the existing weChatNum, leaving the field
        // unchanged.
        substitute.weChatNum = substitute.intent.extras
            ?.getString("weChatNum", substitute.weChatNum)
            ?: substitute.weChatNum
        // getBooleanExtra returns the current isOpen as its default when the key is missing.
        substitute.isOpen = substitute.intent
            .getBooleanExtra("isOpen", substitute.isOpen)
    }
}
