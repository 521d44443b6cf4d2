/*
 * Copies launch-intent extras into a MomentDetailActivity's feedId, ismine and uid fields, keeping
 * each field's existing value when its extra is missing.
 */
package com.tortenex.module_moment.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MomentDetailActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as MomentDetailActivity
    // When the intent carries no extras bundle, the safe call yields null and the elvis leaves
    // feedId unchanged.
    substitute.feedId = substitute.intent.extras?.getString("feedId", substitute.feedId) ?: substitute.feedId
    substitute.ismine = substitute.intent.getBooleanExtra("ismine", substitute.ismine)
    substitute.uid = substitute.intent.extras?.getString("uid", substitute.uid) ?: substitute.uid
  }
}
