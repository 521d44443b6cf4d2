/*
 * Copies the inviteid and invitecode string extras from a BindInvitActivity's intent into its
 * fields when ARouter injects it.
 */
package com.kd.user.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by the "$$ARouter$$Autowired" name suffix
class `BindInvitActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as BindInvitActivity
    // The getString default covers a missing key, and the elvis covers null extras. In both cases
    // the field keeps its current value.
    substitute.inviteid = substitute.intent.extras?.getString("inviteid", substitute.inviteid)?:substitute.inviteid
    substitute.invitecode = substitute.intent.extras?.getString("invitecode", substitute.invitecode)?:substitute.invitecode
  }
}
