package com.tortenex.module_moment.activity

import androidx.fragment.app.DialogFragment
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.LifeCircleCallBack

class MomentDetailActivityDeleteListener internal constructor(private val owner: MomentDetailActivityDeleteDialog) : BaseDialogFragment.BaseDialogListener() {
  override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
    owner.activity.momentDetailVm.deleteFeed(owner.activity.feedId, LifeCircleCallBack(owner.activity.lifecycle) {
      // Result 20002 is set before finish so the caller receives it. The returned launch intent
      // still carries feedId.
      owner.activity.setResult(20002,owner.activity.intent)
      owner.activity.finish()

    })

  }

}
