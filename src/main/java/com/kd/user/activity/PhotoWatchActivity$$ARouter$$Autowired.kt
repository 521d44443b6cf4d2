/*
 * Copies the image list and start index from the launching intent into a PhotoWatchActivity. Where
 * an extra is absent, the activity's own defaults stay in place.
 */
package com.kd.user.activity

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PhotoWatchActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation<SerializationService>(SerializationService::class.java)
        val substitute = target as PhotoWatchActivity
        val imgs = substitute.intent.getSerializableExtra("/user/img_lists") as ArrayList<String>?
        if (null == imgs) {
            Log.e("ARouter::", "The field 'imgs' is null, in class '" + PhotoWatchActivity::class.java.getName() + "!")
        } else {
            substitute.imgs = imgs
        }
        // getIntExtra falls back to the current field value, so with no extra the start index
        // stays 0.
        substitute.position = substitute.intent.getIntExtra("/user/position", substitute.position)
    }
}
