package com.tortenex.module_moment.activity

import androidx.fragment.app.FragmentActivity
import com.hipi.vm.ActivityVmFac

class MomentDetailActivityVmFactory(private val activity: FragmentActivity) : Function0<ActivityVmFac> {
  override fun invoke(): ActivityVmFac {
    // Passes the launch intent's extras so view models can read the same arguments.
    return ActivityVmFac(activity.application, activity.intent.extras,activity)
  }
}
