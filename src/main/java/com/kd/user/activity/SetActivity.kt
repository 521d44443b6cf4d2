/*
 * Builds the settings screen. initViewData wires each row to an action: showing and clearing the
 * cache size, confirming logout, and opening the password, about and blacklist pages through
 * PRouter paths. The logout dialog's positive button clears user state, calls the login view model
 * and restarts at the splash route.
 */
package com.kd.user.activity

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.util.CacheUtils
import com.kd.module_login.viewmodel.LoginVm
import com.kd.user.R
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache

class SetActivity : BaseActivity() {
    override fun observeLiveData() {

    }

    /**
     * Taken from this activity's viewModelStore and built lazily on first access, which here is
     * the logout confirmation; the factory receives the application, the launching intent's extras
     * and this activity.
     */
    val loginVm: LoginVm by ViewModelLazy(
        LoginVm::class,
        { viewModelStore },
        {
            ActivityVmFac(
                application,
                intent.extras,
                this
            )
        }
    )


    override fun initViewData() {
        setImmersionBar(true, true, false, false)

        val tvCache = findViewById<TextView>(R.id.tv_cache)
        // The size is read once when the screen is built, and only the clear handler below changes
        // the label afterwards.
        tvCache.text = CacheUtils().cacheSizeFormat
        findViewById<RelativeLayout>(R.id.rl_clear_cache).setOnClickListener {
            CacheUtils().clearCache()
            // After clearing, the label gets a fixed zero text instead of a fresh size read from
            // CacheUtils.
            findViewById<TextView>(R.id.tv_cache)?.text = "0.0M"
            toastCenter(
                applicationContext,
                getString(R.string.mine_clear_cache_suc)
            )
        }

        findViewById<TextView>(R.id.tv_log_out)?.let {
            it.setOnClickListener {
                CommonTipDialog.TipBuild()
                    .isNeedCancelBtn(true)
                    .setTittle(resources.getString(R.string.tips))
                    .setContent(resources.getString(R.string.mine_is_log_out))
                    .setPositiveText(resources.getString(R.string.btn_ok))
                    .setCancelText(resources.getString(R.string.cancel))
                    .setListener(object : BaseDialogFragment.BaseDialogListener() {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            // Local user info is cleared first, then the view model logout runs,
                            // then navigation; NEW_TASK together with CLEAR_TASK empties the back
                            // stack, so back from the splash screen cannot return to this page.
                            UserInfoManager.onLogout()
                            loginVm.logout()
                            ARouter.getInstance()
                                .build("/splash/splash")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .navigation()
                        }
                    })
                    .build()
                    .show(supportFragmentManager)
            }
        }


        findViewById<TextView>(R.id.tv_set_pwd)?.let {
            it.setOnClickListener {
                PRouter.openUrl(this, "/user/SetPwd")
            }
        }

        findViewById<TextView>(R.id.tv_about)?.let {
            it.setOnClickListener {
                PRouter.openUrl(this, "/user/About")
            }
        }

        findViewById<TextView>(R.id.tv_unsubscribe)?.let {
            it.setOnClickListener {
                // Account cancellation is not carried out in the app; this row only shows a
                // centered toast with a fixed message.
                toastCenter(
                    AppCache.getContext(),
                    "添加客服QQ123456789进行人工注销"
                )
            }
        }

        findViewById<TextView>(R.id.tv_my_blacklist)?.let {
            it.setOnClickListener {
                PRouter.openUrl(this, "/user/BlackList")
            }
        }

    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun getToolBarTitle(): String {
        return getString(R.string.mine_set)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_set
    }

}
