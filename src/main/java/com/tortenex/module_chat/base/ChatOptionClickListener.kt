/*
 * Handles taps on a chat options list for a BaseChatFragment. Position 0 opens the peer's user
 * detail page, position 1 shows a report dialog and position 2 shows a blacklist confirmation.
 * Each dialog's positive click sends the fragment's conversationId to chatVm (tipoff or
 * joinBlacklist), and the fragment's listDialogFragment is dismissed after the tap.
 */
package com.tortenex.module_chat.base

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.kd.base.dialog.CommonImgTipDialog
import com.kd.base.dialog.ReportDialog
import com.tortenex.module_chat.R
import com.quararen.prouter.PRouter
import java.util.LinkedHashMap

class ChatOptionClickListener(private val fragment: BaseChatFragment) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int
    ) {
        // Positions follow the list order; any other position shows nothing but still reaches the
        // dismiss at the end.
        when (position) {
            0 -> {
                // Returning here also skips the dismiss below, so with no peer id the options list
                // stays open.
                if (TextUtils.isEmpty(fragment.peerId)) return
                PRouter.openUrl(
                    fragment.context,
                    ARouter.getInstance().build("/user/detail")
                        .withString("uid", fragment.peerId)
                )
            }
            1 -> ReportDialog.Build()
                .isNeedCancelBtn(true)
                .setPositiveText("确定")
                .setListener(object : BaseDialogFragment.BaseDialogListener() {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(dialog, any)
                        // With a null conversationId no report is sent.
                        fragment.conversationId?.let {
                            val hashMap = LinkedHashMap<String, Any>()
                            hashMap["imUser"] = it
                            // The report text is whatever payload the dialog hands to the positive
                            // click, converted with toString.
                            hashMap["text"] = any.toString()
                            fragment.chatVm.tipoff(hashMap)
                        }
                    }
                })
                .build()
                .show(fragment.childFragmentManager)
            2 -> CommonImgTipDialog.IMGTipBuild()
                .setResId(R.drawable.blacklist_ic)
                .setTittle(fragment.getString(R.string.blacklist_title))
                .setContent(
                    fragment.getString(R.string.blacklist_content)
                )
                .setListener(object : BaseDialogFragment.BaseDialogListener() {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(dialog, any)
                        // Same rule as the report: without a conversation id no blacklist request
                        // is made.
                        val id = fragment.conversationId ?: return
                        val hashMap = LinkedHashMap<String, Any>()
                        hashMap["imUser"] = id
                        fragment.chatVm.joinBlacklist(hashMap)
                    }
                })
                .build()
                .show(fragment.childFragmentManager)
        }
        // This runs right after a dialog is shown, not after it is answered; the dialogs were
        // shown on the chat fragment's childFragmentManager, not on this list dialog.
        fragment.listDialogFragment?.dismiss()
    }

}
