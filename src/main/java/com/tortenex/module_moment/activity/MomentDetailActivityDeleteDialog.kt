package com.tortenex.module_moment.activity

import com.kd.base.dialog.CommonTipDialog
import com.quararen.ut.AppCache

internal class MomentDetailActivityDeleteDialog(val activity: MomentDetailActivity) : Function0<Unit> {
  override fun invoke() {
    // Shows a cancel button. The positive button deletes activity.feedId via the listener. Strings
    // are loaded through the app-wide context.
    CommonTipDialog.TipBuild().isNeedCancelBtn(true)
        .setTittle(AppCache.getContext().getString(com.kd.base.R.string.dynamic_delete_title))
        .setContent(AppCache.getContext().getString(com.kd.base.R.string.dynamic_delete_content))
        .setPositiveText(AppCache.getContext().getString(com.kd.base.R.string.btn_ok))
        .setCancelText(AppCache.getContext().getString(com.kd.base.R.string.cancel))
        .setListener(MomentDetailActivityDeleteListener(this))
        .build().show(activity.supportFragmentManager)
  }
}
