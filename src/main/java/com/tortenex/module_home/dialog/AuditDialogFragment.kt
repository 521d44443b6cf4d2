/*
 * Shows a centered dialog that cannot be cancelled and tells the user which profile item failed
 * review. The "type" argument set by newInstance selects the message: 2 is the avatar, 3 is the
 * nickname, and 4 is both. The modification button routes to the user info edit screen and leaves
 * the dialog open.
 */
package com.tortenex.module_home.dialog

import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.kd.base.dialog.BaseDialogFragment
import com.kd.base.extension.doubleCheckClick
import com.tortenex.module_home.R
import com.quararen.prouter.PRouter

class AuditDialogFragment : BaseDialogFragment() {

    /**
     * These run during construction, so the centered, non-cancelable style is requested before the
     * dialog is first shown.
     */
    init {
        applyGravityStyle(Gravity.CENTER)
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_audit
    }

    override fun initViewData() {
        // With no arguments, type is null. Null, or any value other than 2, 3 or 4, leaves the
        // layout's default content text.
        val type = arguments?.getInt("type")
        when (type) {
            //头像审核失败 重新上传头像
            2 -> {
                // String.format with no arguments only resolves escapes such as %%. Html.fromHtml
                // turns the resource's markup into styled text.
                requireView().findViewById<TextView>(R.id.content).text = Html.fromHtml(String.format(resources.getString(R.string.audit_head_content)))
            }
            //昵称审核失败 重新填写昵称
            3 -> {
                requireView().findViewById<TextView>(R.id.content).text = Html.fromHtml(String.format(resources.getString(R.string.audit_nickname_content)))
                // The audit_hint view is hidden only for type 3.
                requireView().findViewById<TextView>(R.id.audit_hint).visibility = View.GONE
            }
            //头像昵称都审核失败 需要一起修改
            4 -> {
                requireView().findViewById<TextView>(R.id.content).text = Html.fromHtml(String.format(resources.getString(R.string.audit_content)))
            }
        }
        requireView().findViewById<TextView>(R.id.modification).doubleCheckClick {
            PRouter.openUrl(activity, "/user/UserInfoEdit")
        }
    }


    companion object {
        /**
         * Storing type in the arguments Bundle means it is restored if the fragment is recreated.
         */
        fun newInstance(type: Int): AuditDialogFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = AuditDialogFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
