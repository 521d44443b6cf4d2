/*
 * Shows a centered dialog that cannot be cancelled, where the user can either send or exchange
 * WeChat contact. When the dialog opens it asks AuthPrivilegeVm for the user's interest data and
 * uses two badge strings from it to show or hide a label above each button. Send reports a
 * negative click and exchange a positive one to the default listener, and both dismiss. Close
 * dismisses without notifying anyone.
 */
package com.kd.base.dialog

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.R
import com.kd.base.basevm.AuthPrivilegeVm
import com.kd.base.model.user.MyInterestBean

class WechatChooseDialog : BaseDialogFragment() {
    /**
     * The view model is scoped to this fragment's own store and built by FragmentVmFac from the
     * application, arguments and fragment. It is created on first use in initViewData, so the
     * fragment must be attached by then, or activity!! throws.
     */
    private val authPrivilegeVm: AuthPrivilegeVm by createViewModelLazy(
        AuthPrivilegeVm::class,
        { this.viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )

    companion object {
        fun newInstance() = WechatChooseDialog()
    }

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wechatchoose
    }

    override fun initViewData() {

        // The callback is tied to this fragment's lifecycle through LifeCircleCallBack.
        authPrivilegeVm.getMyInterest(LifeCircleCallBack(lifecycle, { it: MyInterestBean ->
            if (it.weChartBadge.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.wechatsend_label).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.wechatsend_label).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wechatsend_label).text = it.weChartBadge
            }
            // The same rule applies to the exchange badge.
            if (it.exchangeWeChatBadge.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.wechatexchange_label).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.wechatexchange_label).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wechatexchange_label).text = it.exchangeWeChatBadge
            }
        }))
        requireView().findViewById<Button>(R.id.send).setOnClickListener {
            // Send maps to the negative callback, which carries no data.
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        requireView().findViewById<Button>(R.id.exchange).setOnClickListener {
            // Exchange maps to the positive callback.
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
