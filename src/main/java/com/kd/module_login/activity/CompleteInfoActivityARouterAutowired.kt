/*
 * Copies the intent's "gender" int extra into the activity's gender field; without the extra, the
 * field keeps its current value.
 */
package com.kd.module_login.activity

import com.alibaba.android.arouter.facade.template.ISyringe

public class `CompleteInfoActivity$$ARouter$$Autowired` : ISyringe {
  override fun inject(target: Any) {
    val substitute: CompleteInfoActivity = target as CompleteInfoActivity
    substitute.gender = substitute.intent.getIntExtra("gender", substitute.gender)
  }
}
