/*
 * Records under a key suffixed with the current user id that the hint is done, then hides the
 * chat_hint image on the UI thread.
 */
package com.tortenex.module_chat.base

import android.view.View
import android.widget.ImageView
import com.kd.base.cons.SPConstant
import com.kd.base.helper.UserInfoManager
import com.tortenex.module_chat.R
import com.quararen.ut.SpUtil

class InputHintRunnable(val fragment: BaseChatFragment) : Runnable {
    override fun run() {
        // Remember per user that the input hint no longer needs to be shown
        SpUtil.get(SPConstant.App.spName).saveData(
            SPConstant.App.KEY_INPUT_HINT + UserInfoManager.getUserId(),
            false
        )
        // Posting through runOnUiThread lets run() be called from any thread. A detached fragment
        // has a null activity, so the view is left untouched.
        fragment.activity?.runOnUiThread(object : Runnable {
            override fun run() {
                fragment.view!!.findViewById<ImageView>(R.id.chat_hint)?.visibility =
                    View.GONE
            }

        })
    }
}
