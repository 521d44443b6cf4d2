/*
 * Hosts a ChatFragment for one conversation in the frame layout. initViewData first fills peer and
 * unlock from the launch extras through ARouter injection and only then builds the fragment, so
 * injection must come first. Back presses go to the fragment, and the screen closes only when the
 * fragment does not consume them.
 */
package com.tortenex.module_chat.activity

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.activity.BaseActivity
import com.tortenex.module_chat.R
import com.tortenex.module_chat.fragment.ChatFragment

class PrivateChatActivity : BaseActivity() {

    /**
     * Keeps "0" when the launch extras have no peer key, and unlock likewise keeps 0.
     */
    @JvmField
    var peer: String = "0"

    @JvmField
    var unlock: Int = 0

    var chatFragment: ChatFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_private_chat
    }

    override fun initViewData() {
        ARouter.getInstance().inject(this)
        chatFragment = ChatFragment.newInstance(peer, unlock)
        // commitAllowingStateLoss lets the replace go through even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, chatFragment!!).commitAllowingStateLoss()
    }

    override fun observeLiveData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersionBar(true, true, false, false)
    }

    override fun onBackPressed() {
        if (chatFragment?.hookOnBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }
}
