/*
 * Fills BindingActivity.unionid from the launching intent's "unionid" string extra, keeping the
 * current value when the intent has no extras or no such key, and logs an error if the field ends
 * up null.
 */
package com.kd.module_login.activity

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `BindingActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    // The serialization service is fetched but unused, since only a string extra is read.
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: BindingActivity = target as BindingActivity
    val extras = substitute.intent.extras
    substitute.unionid = if (extras == null) substitute.unionid else extras.getString("unionid", substitute.unionid)
    if (null == substitute.unionid) {
      Log.e("ARouter::", "The field 'unionid' is null, in class '" + BindingActivity::class.java.getName() + "!")
    }
  }
}
