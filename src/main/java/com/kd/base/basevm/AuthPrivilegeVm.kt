/*
 * Checks whether the current user may perform an action, and routes the server's answer either to
 * a callback or to an upsell or verification dialog. authPrivilege sends the behavior and receiver
 * to the user repository, and onDispenseEvent picks the outcome from the returned limit type.
 * coinConsume asks whether coins are deducted without confirmation; if they are not,
 * showCoinConsumeDialog asks the user before calling decrCoin. Every network step runs inside
 * bg/doWork/catchError. Dialogs are shown on the manager returned by getFragmentManagrCall, and
 * navigation opens ARouter postcards on the current activity.
 */
package com.kd.base.basevm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.R
import com.kd.base.config.WebUrlConfig
import com.kd.base.dialog.BindWechatDialog
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.dialog.GrantVipDialog
import com.kd.base.dialog.RenewDialog
import com.kd.base.dialog.ReplenishDataDialog
import com.kd.base.dialog.VideoAuthDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.CoinConsumeBean
import com.kd.base.model.WebTransportModel
import com.kd.base.model.user.AuthPrivilegeBean
import com.kd.base.model.user.MyInterestBean
import com.kd.base.service.spot.SpotReposity
import com.kd.base.service.user.UserReposity
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager

/**
 * The host must set getFragmentManagrCall and showLoadingCall before the dialog or loading paths
 * can act; both are invoked with ?. so a null hook silently skips them.
 */
class AuthPrivilegeVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * lifeCircleCallBack only hears success, and only for the UN_LIMIT and CHAT_DECR_COIN
     * outcomes; every other outcome ends in a dialog with no callback.
     */
    fun authPrivilege(behaviorType: String, receiverUid: String, referrer: String, lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val input = mutableMapOf<String, Any>()
                input["behaviorType"] = behaviorType
                input["receiverUid"] = receiverUid
                val result = getRepo(UserReposity::class.java).authPrivilege(input.creatRequestBody())
                // Dispatch runs inside doWork, so an exception thrown while showing a dialog lands
                // in catchError like a network failure.
                onDispenseEvent(result, referrer, receiverUid, lifeCircleCallBack)
                // Reached only if the request and dispatch both complete; otherwise catchError
                // hides the loading indicator instead.
                showLoadingCall?.invoke(false)
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
                showLoadingCall?.invoke(false)
            }
        }
    }

    /**
     * coinConsume and showCoinConsumeDialog take the consume type as a String, not as this enum.
     */
    enum class DecrCoinType {
        OBTAIN_CHAT_CARD, //获得聊卡券
        CHAT//聊天
    }
    /**
     * Two possible endings: onSuccess("") when the server already deducted coins without
     * confirmation, otherwise a confirmation dialog whose positive button delivers the decrCoin
     * message later.
     */
    fun coinConsume(decrCoinType: String,uid:String, lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg {
            doWork {
                val result = getRepo(UserReposity::class.java).getCoinConsume(decrCoinType, uid)
                // True means nothing further is asked of the user, so the caller proceeds at once
                // with an empty string.
                if(result.isDecrCoin){//已免密
                    lifeCircleCallBack.onSuccess("")
                }else{//非免密
                    showCoinConsumeDialog(decrCoinType, uid, result, lifeCircleCallBack)
                }
            }
            catchError {
                // Only a RenovaceException with code 10031 opens the coin top-up web page; any
                // other error just falls through to onError and the toast.
                if (it is RenovaceException && it.code == 10031) {
                    //跳转充值页面
                    val param = WebTransportModel().apply {
                        url = WebUrlConfig.USER_COIN_PAY
                        this.uid = UserInfoManager.getUserId()
                    }
                    val postcard = ARouter.getInstance().build("/web/web")
                            .withSerializable("/web/web_url_model", param)
                    PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                }
                // Runs for every error, including the 10031 case, so callers must handle onError
                // even when a top-up page has opened.
                lifeCircleCallBack.onError(it)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    /**
     * The user id comes from UserInfoManager, so this always reads the logged-in user's interests;
     * on failure the callback is not told, and the error is only toasted.
     */
    fun getMyInterest(lifeCircleCallBack: LifeCircleCallBack<MyInterestBean>) {
        bg {
            doWork {
                val result = getRepo(UserReposity::class.java).getMyInterest(UserInfoManager.getUserId())
                lifeCircleCallBack.onSuccess(result)
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    /**
     * Limit types not listed below fall through the when without any effect: no dialog and no
     * callback.
     */
    private fun onDispenseEvent(data: AuthPrivilegeBean, referrer: String, receiverUid: String, lifeCircleCallBack: LifeCircleCallBack<String>) {
        // Four quota limits share the renew dialog, one VIP limit gets the VIP dialog, three
        // profile-verification limits open their own dialogs, and two types report success.
        when (data.rightsLimitType) {
            "CHAT_SEND_LIMIT",//发送消息次数上限
            "UNLOCK_PHOTO_LIMIT",//解锁照片
            "OBTAIN_WECHAT_LIMIT",//获取微信号
            "CHAT_REPLY_LIMIT" -> {//回复消息次数上限
                // referrer and receiverUid are passed on so the dialog's pay button can carry the
                // receiver and the popup can be tracked.
                showUnlockfinishDialog(referrer, receiverUid)
            }
            "INFO_VIP_LIMIT" -> {//购买vip以上用户
                showVipDialog(referrer, receiverUid)
            }
            "INFO_DEGREE_LIMIT" -> {//学历认证
                ReplenishDataDialog.newInstance().show(getFragmentManagrCall?.invoke())
            }
            "INFO_AUTHC_LIMIT" -> {//头像认证
                VideoAuthDialog.newInstance().show(getFragmentManagrCall?.invoke())
            }
            "UN_LIMIT" -> {
                lifeCircleCallBack.onSuccess("")
            }
            "INFO_WECHAT_LIMIT" -> {//微信认证
                BindWechatDialog.newInstance().show(getFragmentManagrCall?.invoke())
            }
            "CHAT_DECR_COIN" -> {//免密聊天标识
                // Passing "CHAT_DECR_COIN" rather than "" lets the caller tell a coin-charged chat
                // from an unrestricted one (UN_LIMIT sends "").
                lifeCircleCallBack.onSuccess("CHAT_DECR_COIN")
            }
        }
    }

    /**
     * Shows the VIP upsell dialog and, when referrer is non-empty, reports a VIP_POPUP event right
     * after showing it, whatever the user then taps.
     */
    fun showVipDialog(referrer: String, receiverUid: String) {
        val fragmentManager = getFragmentManagrCall?.invoke()
        GrantVipDialog.newInstance().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    //跳转vip充值页面 开通
                    val param = WebTransportModel().apply {
                        url = WebUrlConfig.USER_H5_PAY_NEW
                        uid = UserInfoManager.getUserId()
                        // The page referrer is fixed to PAGE_PROFILE; the referrer argument is
                        // used only for the tracking event below.
                        this.referrer = SpotOrigin.PAGE_PROFILE.name
                        this.fromUid = receiverUid
                    }
                    val postcard = ARouter.getInstance().build("/web/H5Pay")
                        .withSerializable("/web/web_url_model", param)
                    PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                    // The super call runs after navigation has been started, so the base
                    // listener's handling follows the page launch.
                    super.onDialogPositiveClick(dialog, any)
                }

                // The negative button is used as "invite friends" and opens the share web page
                // rather than only closing the dialog.
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    //邀请好友
                    val param = WebTransportModel().apply {
                        url = WebUrlConfig.USER_SHARE
                        uid = UserInfoManager.getUserId()
                    }
                    val postcard = ARouter.getInstance().build("/web/web")
                        .withSerializable("/web/web_url_model", param)
                    PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                    super.onDialogNegativeClick(dialog, any)
                }
            })
        }.show(fragmentManager)
        // An empty referrer means no tracking call; for example, referrer "" shows the dialog but
        // sends nothing.
        if (referrer.isNotEmpty()) {
            bg {
                doWork {
                    val map = mutableMapOf<String, Any>()
                    map["action"] = SpotAction.VIP_POPUP.name
                    map["referrer"] = referrer
                    // Tracking failures only print and toast; the dialog is already on screen and
                    // is unaffected.
                    getRepo(SpotReposity::class.java).spot(map.creatRequestBody())
                }
                catchError {
                    it.printStackTrace()
                    toastCenter(it.toastMessage())
                }
            }
        }
    }

    /**
     * Same pay/share buttons and VIP_POPUP tracking as showVipDialog, but shown with RenewDialog
     * for the quota limits.
     */
    fun showUnlockfinishDialog(referrer: String, receiverUid:String){
        val fragmentManager = getFragmentManagrCall?.invoke()
        RenewDialog.newInstance().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    //跳转vip充值页面 开通
                    val param = WebTransportModel().apply {
                        url = WebUrlConfig.USER_H5_PAY_NEW
                        uid = UserInfoManager.getUserId()
                        this.referrer = SpotOrigin.PAGE_PROFILE.name
                        this.fromUid = receiverUid
                    }
                    val postcard = ARouter.getInstance().build("/web/H5Pay")
                        .withSerializable("/web/web_url_model", param)
                    PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                    super.onDialogPositiveClick(dialog, any)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    //邀请好友
                    val param = WebTransportModel().apply {
                        url = WebUrlConfig.USER_SHARE
                        uid = UserInfoManager.getUserId()
                    }
                    val postcard = ARouter.getInstance().build("/web/web")
                        .withSerializable("/web/web_url_model", param)
                    PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                    super.onDialogNegativeClick(dialog, any)
                }
            })
        }.show(fragmentManager)
        if (referrer.isNotEmpty()) {
            bg {
                doWork {
                    val map = mutableMapOf<String, Any>()
                    map["action"] = SpotAction.VIP_POPUP.name
                    map["referrer"] = referrer
                    getRepo(SpotReposity::class.java).spot(map.creatRequestBody())
                }
                catchError {
                    it.printStackTrace()
                    toastCenter(it.toastMessage())
                }
            }
        }
    }

    /**
     * Only the positive button is overridden, so cancelling leaves lifeCircleCallBack uncalled;
     * the caller gets neither success nor error.
     */
    fun showCoinConsumeDialog(decrCoinType: String, uid:String, coinConsumeBean: CoinConsumeBean, lifeCircleCallBack: LifeCircleCallBack<String>){
        val fragmentManager = getFragmentManagrCall?.invoke()
        // The dialog text is the server-supplied remark from the coin check, with localized OK and
        // cancel labels.
        CommonTipDialog.TipBuild()
            .isNeedCancelBtn(true)
            .setContent(coinConsumeBean.remark)
            .setPositiveText(AppCache.getContext().getString(R.string.btn_ok))
            .setCancelText(AppCache.getContext().getString(R.string.cancel))
            .setListener(object : BaseDialogFragment.BaseDialogListener() {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Qualified with this@AuthPrivilegeVm so the view model's coroutine helper
                    // runs the charge from inside the listener object.
                    this@AuthPrivilegeVm.bg {
                        doWork {
                            // The server's message string from decrCoin is what the caller
                            // receives in onSuccess.
                            val msg = getRepo(UserReposity::class.java).decrCoin(decrCoinType, uid)
                            lifeCircleCallBack.onSuccess(msg)
                        }
                        // Failures here are printed, toasted and, for code 10031, routed to
                        // top-up; unlike coinConsume, no onError is sent to the callback.
                        catchError {
                            if (it is RenovaceException && it.code == 10031) {
                                //跳转充值页面
                                val param = WebTransportModel().apply {
                                    url = WebUrlConfig.USER_COIN_PAY
                                    this.uid = UserInfoManager.getUserId()
                                }
                                val postcard = ARouter.getInstance().build("/web/web")
                                    .withSerializable("/web/web_url_model", param)
                                PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                            }
                            it.printStackTrace()
                            toastCenter(it.toastMessage())
                        }
                    }
                }

            }).build().show(fragmentManager)
    }
}
