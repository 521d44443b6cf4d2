/*
 * Reacts to each new MineWechatBean by storing it on the fragment and updating the chat header.
 * The tvWechat colour and Wechat_label follow whether a WeChat number is set, and the
 * improve_degree banner follows the degree value. While the banner is shown, its close and
 * complete buttons get new listeners bound to this observer, which hide the banner or open the
 * profile edit page.
 */
package com.tortenex.module_chat.base

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kd.base.model.user.MineWechatBean
import com.tortenex.module_chat.R

internal class ChatWechatObserver(val fragment: BaseChatFragment) : Observer<MineWechatBean> {
    override fun onChanged(bean: MineWechatBean) {
        fragment.mineWechatBean = bean
        if (!TextUtils.isEmpty(bean.wxNumber)) {
            fragment.requireView().findViewById<TextView>(R.id.tvWechat)
                .setTextColor(fragment.resources.getColor(R.color.ff9b9b9b))
            fragment.requireView().findViewById<TextView>(R.id.Wechat_label).visibility =
                View.GONE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tvWechat)
                .setTextColor(fragment.resources.getColor(R.color.ffcfcfcf))
            fragment.requireView().findViewById<TextView>(R.id.Wechat_label).visibility =
                View.VISIBLE
        }
        // The banner hides only when degree is above 60. A degree of exactly 60 still shows it,
        // with the hint text filled as "60%".
        if (bean.degree > 60) {
            fragment.requireView().findViewById<RelativeLayout>(R.id.improve_degree).visibility =
                View.GONE
        } else {
            fragment.requireView().findViewById<RelativeLayout>(R.id.improve_degree).visibility =
                View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.authentication).text =
                String.format(
                    fragment.getString(R.string.message_authentication_hint),
                    "${bean.degree}%"
                )
            fragment.requireView().findViewById<ImageView>(R.id.close)
                .setOnClickListener(ImproveDegreeCloseListener(this))
            fragment.requireView().findViewById<TextView>(R.id.tv_complete)
                .setOnClickListener(ImproveDegreeEditListener(this))
        }
    }
}
