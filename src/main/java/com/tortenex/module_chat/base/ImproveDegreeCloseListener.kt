/*
 * Hides the improve_degree banner on tap. The observer shows it again on its next update whose
 * degree is 60 or less.
 */
package com.tortenex.module_chat.base

import android.view.View
import android.widget.RelativeLayout
import com.tortenex.module_chat.R

internal class ImproveDegreeCloseListener(
    private val observer: ChatWechatObserver
) : View.OnClickListener {
    override fun onClick(v: View?) {
        observer.fragment.requireView().findViewById<RelativeLayout>(R.id.improve_degree).visibility = View.GONE
    }
}
