/*
 * Copies intent extras into a CommonVideoListActivity's fields: the serializable list under
 * "video_lists" and the int under "position".
 */
package com.tortenex.lib_mediaplayer.activity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.lib_mediaplayer.model.PlayAble

public class `CommonVideoListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
            serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
            // Throws ClassCastException for any other object type.
            val substitute = `object` as CommonVideoListActivity
            // When the extra is missing, the field keeps its empty default and only an error is
            // logged.
            val videoList = substitute.intent.getSerializableExtra("video_lists") as ArrayList<PlayAble>?
            if (null != videoList) {
                substitute.videoList = videoList
            } else {
                Log.e("ARouter::", "The field 'videoList' is null, in class '" + CommonVideoListActivity::class.java.getName() + "!")
            }

            // The field's current value is the default, so an absent extra leaves position at 0.
            substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
