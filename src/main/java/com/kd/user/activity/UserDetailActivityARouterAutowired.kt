/*
 * When ARouter injects UserDetailActivity, copies the "uid" intent extra into its uid field. The
 * current value is kept if there are no extras or the key is absent.
 */
package com.kd.user.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `UserDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?= null
    override public fun inject(target: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        var substitute = target as UserDetailActivity
        substitute.uid =
            if (substitute.intent.extras == null) substitute.uid else substitute.intent.extras!!.getString("uid", substitute.uid)
    }
}
