/*
 * Copies PrivateChatActivity's peer and unlock fields from its launch intent when ARouter injects
 * that activity. Each field keeps its current value when its key is absent.
 */
package com.tortenex.module_chat.activity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PrivateChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PrivateChatActivity
        // Reading the extras bundle directly, with the field as default, keeps peer unchanged when
        // there are no extras or no peer key.
        substitute.peer = if (null == target.intent.extras) substitute.peer else target.intent.extras!!.getString("peer", substitute.peer)
        if (null == substitute.peer) Log.e("ARouter::", "The field 'peer' is null, in class '" + PrivateChatActivity::class.java.name + "!")
        // getIntExtra falls back to the current unlock value, which is 0 unless something set it
        // earlier.
        substitute.unlock = target.getIntent().getIntExtra("unlock", substitute.unlock)
    }
}
