/*
 * Shows the about screen: a toolbar titled with the about string, the app's version name, and two
 * agreement links that each open the same web route with a different URL. Each link puts the URL
 * and the current user id into a WebTransportModel. It adds that model to an ARouter postcard as a
 * serializable extra and hands the postcard to PRouter to open.
 */
package com.kd.user.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.activity.BaseActivity
import com.kd.base.config.WebUrlConfig
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.util.CopyUtil
import com.kd.user.R
import com.quararen.prouter.PRouter
import com.quararen.ut.AppUtil
import kotlinx.android.synthetic.main.user_activity_about.*

class AboutActivity : BaseActivity() {
    override fun getToolBarTitle(): String {
        return getString(R.string.mine_about)
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun getLayoutId() = R.layout.user_activity_about
    override fun initViewData() {
        setImmersionBar(true, true, false, false)
        // The version text is the label string followed directly by the version name, with no
        // separator added.
        tv_version.text = getString(R.string.mine_current_version) + AppUtil.getVersionName(
            this
        )
        tv_user_agreement.setOnClickListener {

        }
        tv_user_agreement.setOnClickListener {
            val transport = WebTransportModel()
            transport.url = WebUrlConfig.USER_PROTOCOL
            transport.uid = UserInfoManager.getUserId()
            // Both agreement links build the same postcard; only the URL field differs.
            val postcard = ARouter.getInstance().build("/web/web")
                .withSerializable("/web/web_url_model", transport)
            PRouter.openUrl(this, postcard)
        }
        tv_privacy_agreement.setOnClickListener{
            val transport = WebTransportModel()
            transport.url = WebUrlConfig.USER_PRIVACY
            transport.uid = UserInfoManager.getUserId()
            val postcard = ARouter.getInstance().build("/web/web")
                .withSerializable("/web/web_url_model", transport)
            PRouter.openUrl(this, postcard)
        }
        tv_qq.setOnClickListener{
            CopyUtil.copy("123456789",this)
            toastCenter(this,"123456789")
        }

    }

    override fun observeLiveData() {}

}
