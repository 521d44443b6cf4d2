/*
 * Copies intent extras into a PhotoListActivity's fields: the serializable image list under
 * "img_lists" and the int under "position".
 */
package com.tortenex.lib_mediaplayer.activity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap

public class `PhotoListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
            serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
            // Throws ClassCastException for any other object type.
            val substitute = `object` as PhotoListActivity
            // When the extra is absent, imgs keeps its empty default and an error is logged.
            val imgs = substitute.intent.getSerializableExtra("img_lists") as ArrayList<ImgWatchWrap>?
            if (null != imgs) {
                substitute.imgs = imgs
            } else {
                Log.e("ARouter::", "The field 'imgs' is null, in class '" + PhotoListActivity::class.java.getName() + "!")
            }
            
            // The current field value is the fallback, so a missing extra leaves position at 0.
            substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
