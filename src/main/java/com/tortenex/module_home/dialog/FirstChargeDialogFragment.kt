/*
 * Shows a centered, non-cancelable dialog promoting a first charge. When its view is set up, it
 * sends a GIFT_CLICK event with referrer POPUP_GIFT through SpotVm. The force button builds a
 * WebTransportModel with the pay URL, the user id and the same referrer. It then opens the
 * "/web/H5Pay" route and dismisses the dialog. The close button only dismisses.
 */
package com.tortenex.module_home.dialog

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.FragmentVmFac
import com.kd.base.basevm.SpotAction
import com.kd.base.basevm.SpotOrigin
import com.kd.base.basevm.SpotVm
import com.kd.base.config.WebUrlConfig
import com.kd.base.dialog.BaseDialogFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.tortenex.module_home.R
import com.quararen.prouter.PRouter

class FirstChargeDialogFragment : BaseDialogFragment() {

    /**
     * Created on first access and scoped to this fragment's viewModelStore. The factory
     * dereferences activity with !!, so the first access must happen while the fragment is
     * attached.
     */
    val spotVm: SpotVm by createViewModelLazy(
        SpotVm::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )

    init {
        applyGravityStyle(Gravity.CENTER)
        applyCancelable(false)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_firstcharge
    }

    override fun initViewData() {
        requireView().findViewById<TextView>(R.id.bt_force).setOnClickListener {
            // The model travels as a serializable extra under "/web/web_url_model".
            val wb = WebTransportModel()
            wb.url = WebUrlConfig.USER_H5_PAY_NEW
            wb.uid = UserInfoManager.getUserId()
            wb.referrer = SpotOrigin.POPUP_GIFT.name
            val postcard = ARouter.getInstance().build("/web/H5Pay")
                .withSerializable("/web/web_url_model", wb)
            PRouter.openUrl(context, postcard)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        // This event is sent each time initViewData runs, before any button is pressed.
        val params = mutableMapOf<String, Any>()
        params["action"] = SpotAction.GIFT_CLICK.name
        params["referrer"] = SpotOrigin.POPUP_GIFT.name
        spotVm.spot(params)
    }


    companion object {

        /**
         * No arguments are set, so the view model factory receives null arguments.
         */
        fun newInstance(): FirstChargeDialogFragment {
            return FirstChargeDialogFragment()
        }

    }
}
