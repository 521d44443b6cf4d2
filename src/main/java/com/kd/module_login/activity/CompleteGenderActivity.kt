/*
 * Asks the user to choose a gender before moving on to "/login/CompleteInfo". Checking a radio
 * button stores 1 for man or 2 for wemen and marks next as selected; clicking next forwards that
 * value as the int extra "gender". The value 0 means nothing has been chosen, and in that state
 * next does nothing.
 */
package com.kd.module_login.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.activity.BaseActivity
import com.kd.module_login.R
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.activity_completegender.*

class CompleteGenderActivity : BaseActivity(), View.OnClickListener {


    // 0 until a radio button is checked; only 1 or 2 is ever forwarded.
    private var gender: Int = 0

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun observeLiveData() {
    }

    override fun getToolBarTitle(): String {
        return ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_completegender
    }

    override fun initViewData() {
        setImmersionBar(true, true, false, false)
        next.setOnClickListener(this)
        // Selected state acts as the "ready" flag, so next stays clickable but does nothing until
        // a choice is made.
        next.isSelected = false
        // Any other checked id leaves gender and next unchanged.
        genderTab.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.man -> {
                    gender = 1
                    next.isSelected = true
                }

                R.id.wemen -> {
                    gender = 2
                    next.isSelected = true
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                // Both checks must pass; with nothing chosen, gender stays 0 and the click returns
                // without navigating.
                if (next.isSelected) {
                    if (gender == 0) {
                        return
                    }
                    var postCard = ARouter.getInstance().build("/login/CompleteInfo")
                        .withInt("gender", gender)
                    // This activity does not finish here, so going back returns to the gender
                    // choice.
                    PRouter.openUrl(this, postCard)
                }
            }
        }
    }
}
