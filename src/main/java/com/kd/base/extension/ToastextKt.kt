/*
 * Shows toasts centred on screen with zero offsets through ToastUtil. The Context forms always
 * show the text, while the view-model forms use the model's appContext and skip the toast for null
 * or empty text.
 */
package com.kd.base.extension

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.hipi.vm.BaseViewModel
import com.quararen.toast.ToastUtil

fun toastCenter(context: Context, msgStr: CharSequence){
    ToastUtil.show(context,msgStr,0, Gravity.CENTER, 0, 0)
}
@JvmName("contextToastCenter")
fun Context.toastCenter(msgStr: CharSequence) {
    toastCenter(this, msgStr)
}
@JvmName("vmToastCenter")
fun toastCenter(vm: BaseViewModel, msg: String?) {
    vm.toastCenter(msg)
}
fun BaseViewModel.toastCenter(msg: String?) {
    // TextUtils.isEmpty treats null and "" alike, so neither one produces a toast.
    if (!TextUtils.isEmpty(msg)){
        ToastUtil.show(appContext, msg, 0, Gravity.CENTER, 0, 0)
    }
}
