/*
 * Opens the /user/UserInfoEdit route from the fragment's activity when the banner's complete
 * button is tapped.
 */
package com.tortenex.module_chat.base

import android.view.View
import com.quararen.prouter.PRouter

internal class ImproveDegreeEditListener(
    private val observer: ChatWechatObserver
) : View.OnClickListener {
    override fun onClick(v: View) {
        PRouter.openUrl(observer.fragment.activity, "/user/UserInfoEdit")
    }
}
