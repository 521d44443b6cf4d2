/*
 * Shows the user's invitation page. Each time the activity resumes, it asks InvitationVm for the
 * invitation data, stores the result in mBean, shows the invitation code and builds a ShareDialog
 * from it. The click handlers read mBean, so copy, WeChat sharing and binding do nothing until
 * that data has arrived. Each share click first reports a source and type event through FissionVm,
 * then hands off to MobManager or the dialog.
 */
package com.kd.user.activity

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.basevm.FissionSource
import com.kd.base.basevm.FissionType
import com.kd.base.basevm.FissionVm
import com.kd.base.config.WebUrlConfig
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.mine.InvitationBean
import com.kd.base.util.CopyUtil
import com.kd.base.weigdt.SimpleWebpView
import com.kd.user.R
import com.kd.user.dialog.ShareDialog
import com.kd.user.vm.InvitationVm
import com.tortenex.lib_share.MobManager
import com.quararen.prouter.PRouter

class InvitationActivity : BaseActivity() {
    var shareDialog: ShareDialog? = null

    /**
     * Both view models come lazily from this activity's viewModelStore, through a factory that
     * receives the application, the intent extras and the activity.
     */
    val invitationVm: InvitationVm by ViewModelLazy(InvitationVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    val fissionVm: FissionVm by ViewModelLazy(FissionVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    /**
     * Holds the latest invitation response. It is null until the first getInvitation success
     * callback, which is why the handlers check it before use.
     */
    var mBean: InvitationBean? = null


    override fun getLayoutId() = R.layout.user_activity_invitation


    /**
     * Sets up a white status bar with dark icons and pushes the toolbar below it. It then loads
     * the agent animation and starts it playing.
     */
    override fun initViewData() {
        val iba = ImmersionBar.with(this)
        iba.statusBarDarkFont(true)
        iba.keyboardEnable(false)
        iba.fitsSystemWindows(true)
        iba.statusBarColor(com.kd.base.R.color.color_white)
        iba.titleBarMarginTop(findViewById<RelativeLayout>(R.id.toolbar_rl))
        iba.init()
        (this.findViewById<SimpleWebpView>(R.id.iv_agent)).loadRes(R.drawable.invite_agent)
        (this.findViewById<SimpleWebpView>(R.id.iv_agent)).setAutoPlay(true)
    }

    override fun observeLiveData() {}

    override fun isToolBarEnable() = false

    override fun onResume() {
        // This runs on every resume, so the data and the share dialog are refreshed whenever the
        // page comes back to the foreground. The error callback is empty, so a failed request
        // leaves the previous mBean and dialog in place.
        invitationVm.getInvitation(LifeCircleCallBack(this.lifecycle, {
            mBean = it
            (this.findViewById<TextView>(R.id.tv_invitation_code)).text = it.code
            // Each success builds a new dialog that replaces the earlier one. The age is passed as
            // text.
            shareDialog =
                ShareDialog(this, it.cover, it.avatar, it.nickname, it.city, it.age.toString(), it.code, it.url)
        }, {}))


        // setOnClickListener replaces any earlier listener, so registering again on each resume
        // does not stack handlers.
        this.findViewById<TextView>(R.id.tv_copy).setOnClickListener(View.OnClickListener {
            if (mBean == null)
                return@OnClickListener
            CopyUtil.copy(mBean!!.code, this)

            toastCenter(this, this.getString(R.string.mine_copy_suc))
        })

        (this.findViewById<TextView>(R.id.tv_share_wechat)).setOnClickListener(View.OnClickListener {
            if (mBean == null)
                return@OnClickListener
            // The statistics event is sent before the share sheet opens. linkedMapOf keeps the
            // source entry ahead of the type entry.
            fissionVm.newStatisticsShare(linkedMapOf<String, Any>(Pair("source", FissionSource.INVITATION_SHARE.name), Pair("type", FissionType.WECHAT_FRIENDS_SHARE.name)))
            MobManager.instance.showShare(
                "${mBean!!.nickname}邀请你加入LAN",
                mBean!!.shareUrl,
                mBean!!.text,
                MobManager.instance.TYPE_WECHAT
            )
        })
        (this.findViewById<TextView>(R.id.tv_share_wechat_moments)).setOnClickListener(View.OnClickListener {
            if (mBean == null)
                return@OnClickListener
            fissionVm.newStatisticsShare(linkedMapOf<String, Any>(Pair("source", FissionSource.INVITATION_SHARE.name), Pair("type", FissionType.WECHAT_INLINE_SHARE.name)))
            MobManager.instance.showShare(
                "${mBean!!.nickname}邀请你加入LAN",
                mBean!!.shareUrl,
                mBean!!.text,
                MobManager.instance.TYPE_WECHATMOMENTS
            )
        })
        (this.findViewById<TextView>(R.id.tv_share_img)).setOnClickListener(View.OnClickListener {
            // This handler has no mBean check, so the event is reported on every click. The dialog
            // only appears once a response has created it.
            fissionVm.newStatisticsShare(linkedMapOf<String, Any>(Pair("source", FissionSource.INVITATION_SHARE.name), Pair("type", FissionType.WECHAT_IMAGE_SHARE.name)))
            shareDialog?.show()
        })

        (this.findViewById<Button>(R.id.iv_back)).setOnClickListener(View.OnClickListener {
            finish()
        })

        (this.findViewById<SimpleWebpView>(R.id.iv_agent)).setOnClickListener {
            // Opens the "/web/web" route with the user-agent URL and the current user id, passed
            // as a serializable model.
            val webTransportModel = WebTransportModel()
            webTransportModel.url = WebUrlConfig.USER_AGENT
            webTransportModel.uid = UserInfoManager.getUserId()
            PRouter.openUrl(this, ARouter.getInstance().build("/web/web")
                .withSerializable("/web/web_url_model", webTransportModel))
        }

        (this.findViewById<TextView>(R.id.bindauthentication)).setOnClickListener(View.OnClickListener {
            if (mBean == null)
                return@OnClickListener
            // If the response has no userBindDTO, the click does nothing.
            mBean?.userBindDTO?.let {
                // "0" means no inviter is bound yet
                if (it.userId.equals("0")) {
                    // Both branches open the same bind route with the user's own code. They differ
                    // only in inviteid, which is empty here and is the bound inviter's userId
                    // otherwise.
                    PRouter.openUrl(
                        this,
                        ARouter.getInstance().build("/user/BindInvit")
                            .withString("inviteid", "").withString("invitecode", mBean!!.code)
                    )
                } else {
                    PRouter.openUrl(
                        this,
                        ARouter.getInstance().build("/user/BindInvit")
                            .withString("inviteid", it.userId)
                            .withString("invitecode", mBean!!.code)
                    )
                }
            }

        })


        // The superclass onResume is called only after the request and all listeners are set up.
        super.onResume()
    }


}
