/*
 * Shows the signed-in user's profile page. Each resume or visible tab calls getData, which asks
 * the shared UserVm for profile data. The observed mineLiveData then drives initData, which fills
 * the views and registers push tags and an alias. initViewData wires most navigation buttons once
 * and reads gender and id from UserInfoManager. The copy-ID button and the visibility dialog rely
 * on mBean, which initData caches, so they do nothing until the first load arrives.
 */
package com.quararen.module_main

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.FragmentVmFac
import com.kd.base.basevm.SpotAction
import com.kd.base.basevm.SpotOrigin
import com.kd.base.basevm.SpotVm
import com.kd.base.config.WebUrlConfig
import com.kd.base.dialog.FemaleReplenishDataDialog
import com.kd.base.extension.toastCenter
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.user.MineBean
import com.kd.base.util.CopyUtil
import com.kd.base.weigdt.GlideImageView
import com.kd.user.vm.UserVm
import com.tortenex.module_home.R
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.galmeto.customerservicemodule.CustomerserviceManager

class MineFragment : BaseFragment() {
    // Shared with the hosting activity
    val userVm: UserVm by createViewModelLazy(UserVm::class, { requireActivity().viewModelStore }, factoryProducer = {
        val act = requireActivity()
        ActivityVmFac(act.application, act.intent.extras, act)
    })
    /**
     * This one is scoped to the fragment's own store, not the activity's. Its factory receives the
     * fragment arguments, which newInstance sets to an empty bundle. Only the invite handler uses
     * it.
     */
    val spotVm: SpotVm by createViewModelLazy(SpotVm::class, { viewModelStore }, factoryProducer = {
        FragmentVmFac(activity!!.application, arguments, this)
    })

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * These listeners are set once. The video and service buttons are bound in initData instead,
     * because their handlers need the loaded bean.
     */
    override fun initViewData() {

        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            PRouter.openUrl(activity, "/user/UserInfoEdit")
        }

        requireView().findViewById<TextView>(R.id.tv_vip).setOnClickListener {
            val mWebTransportModel = WebTransportModel()
            mWebTransportModel.url = WebUrlConfig.USER_H5_PAY_NEW
            mWebTransportModel.title = getString(R.string.mine_h5_pay_title)
            mWebTransportModel.uid = UserInfoManager.getUserId()
            mWebTransportModel.referrer = SpotOrigin.PAGE_MINE.name
            // The model travels as a serializable extra under the key "/web/web_url_model" on a
            // route card, and PRouter opens that card. The invite and wallet buttons repeat this
            // pattern.
            val card = ARouter.getInstance().build("/web/H5Pay")
                .withSerializable("/web/web_url_model", mWebTransportModel)
            PRouter.openUrl(context, card)
        }

        requireView().findViewById<TextView>(R.id.tv_my_album).setOnClickListener {
            PRouter.openUrl(activity, "/user/album")
        }

        requireView().findViewById<TextView>(R.id.tv_my_invite).setOnClickListener {
            // Gender "2" opens the native invitation screen. Any other value, including null,
            // first records an INVITE_OPEN event with this page as referrer, then opens the share
            // web page.
            if (UserInfoManager.getGender() == "2") {
                PRouter.openUrl(
                    activity,
                    "/user/invitation"
                )
            } else {
                // LinkedHashMap keeps the insertion order, so "action" comes before "referrer".
                val spotMap: MutableMap<String, Any?> = LinkedHashMap()
                spotMap["action"] = SpotAction.INVITE_OPEN.name
                spotMap["referrer"] = SpotOrigin.PAGE_MINE.name
                spotVm.spot(spotMap)
                val mWebTransportModel = WebTransportModel()
                mWebTransportModel.url = WebUrlConfig.USER_SHARE
                mWebTransportModel.uid = UserInfoManager.getUserId()
                val card = ARouter.getInstance().build("/web/web")
                    .withSerializable("/web/web_url_model", mWebTransportModel)
                PRouter.openUrl(activity, card)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_set).setOnClickListener {

            PRouter.openUrl(activity, "/user/Set")
        }
        requireView().findViewById<TextView>(R.id.tv_id).setOnClickListener {
            // Before the first load mBean is null, or its uuid may be empty. In either case the
            // tap is silently ignored.
            if (null != mBean && !TextUtils.isEmpty(mBean?.uuid)) {
                CopyUtil.copy(mBean?.uuid, requireContext())

                context?.toastCenter(getString(R.string.mine_copy_suc))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_my_moment).setOnClickListener {
            PRouter.openUrl(activity, "/Moment/MomentEditActivity")
        }

        requireView().findViewById<TextView>(R.id.tv_wallet).setOnClickListener {
            val mWebTransportModel = WebTransportModel()
            mWebTransportModel.url = WebUrlConfig.USER_WALLET
            mWebTransportModel.uid = UserInfoManager.getUserId()
            // Unlike the VIP button, the wallet page gets an empty referrer and no title.
            mWebTransportModel.referrer = ""

            val card = ARouter.getInstance().build("/web/H5Pay")
                .withSerializable("/web/web_url_model", mWebTransportModel)

            PRouter.openUrl(activity, card)
        }
    }

    override fun onResume() {
        // The refresh is asynchronous. The result reaches initData only through the observer set
        // in observeLiveData.
        getData()
        super.onResume()
    }

    /**
     * Runs on every mineLiveData emission. The tag set is rebuilt each time, so JPush receives
     * exactly one gender tag and one VIP tag. For example, degree 80 gives progress text ending in
     * "80%".
     */
    private fun initData(bean: MineBean) {
        val tags: MutableSet<String> = HashSet()
        mBean = bean
        requireView().findViewById<TextView>(R.id.tv_perfect_progress).text =
            (getString(R.string.mine_information_progress) + "${bean.degree}%")

        requireView().findViewById<TextView>(R.id.tv_id).text = "ID: ${bean.uuid}"

        requireView().findViewById<TextView>(R.id.tv_name).text = bean.nickname

        requireView().findViewById<GlideImageView>(R.id.iv_face).loadCircleUrl(bean.avatar)

        // Only "1" takes the male branch; null or any other value takes the female branch.
        // INVISIBLE hides the video button but keeps its space, while GONE removes the VIP entry
        // from the layout.
        if (TextUtils.equals(bean.gender, "1")) {
            tags.add("TORTENEX_MALE")
            requireView().findViewById<TextView>(R.id.tv_vip).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_video).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_authentication).visibility = View.GONE
        } else {
            //女
            tags.add("TORTENEX_FEMALE")
            requireView().findViewById<TextView>(R.id.tv_vip).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_video).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_authentication).visibility = View.VISIBLE
        }
        // Only "0" means non-VIP; null or any other value is tagged VIP. A male non-VIP ends with
        // {"TORTENEX_MALE", "TORTENEX_NONVIP"}.
        if (TextUtils.equals(bean.vip, "0")) {
            tags.add("TORTENEX_NONVIP")
        } else {
            tags.add("TORTENEX_VIP")
        }
        // Only state 1 disables the video button. State 2 leaves it enabled so the click handler
        // below can show the under-review toast. Values outside 0 to 3 leave the icon and enabled
        // state as they were.
        when (bean.authc) {
            0 -> {//未认证
                requireView().findViewById<ImageView>(R.id.iv_authentication)
                    .setBackgroundResource(R.drawable.authentication_state_not)
                requireView().findViewById<TextView>(R.id.tv_video).isEnabled = true
            }
            1 -> {//认证通过
                requireView().findViewById<ImageView>(R.id.iv_authentication)
                    .setBackgroundResource(R.drawable.authentication_state_done)
                requireView().findViewById<TextView>(R.id.tv_video).isEnabled = false

            }
            2 -> {//审核中
                requireView().findViewById<ImageView>(R.id.iv_authentication)
                    .setBackgroundResource(R.drawable.authentication_state_doing)
                requireView().findViewById<TextView>(R.id.tv_video).isEnabled = true

            }
            3 -> {//认证失败
                requireView().findViewById<ImageView>(R.id.iv_authentication)
                    .setBackgroundResource(R.drawable.authentication_state_not)
                requireView().findViewById<TextView>(R.id.tv_video).isEnabled = true

            }
        }

        // This listener is reassigned on each load, so it always reads the latest bean's authc.
        requireView().findViewById<TextView>(R.id.tv_video).setOnClickListener {
            if (bean.authc == 2) {
                AppCache.getContext().toastCenter("视频正在审核中")
                return@setOnClickListener
            }

            // Camera and audio are requested through one iterator. Recording opens only from
            // onGranted, and onDenied shows a toast for the denied permission.
            val mPermissionHelper = PermissionHelper(this)
            mPermissionHelper.request(
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ).listIterator(),
                object : PermissionCallback() {
                    override fun onDenied(permission: String, tips: String) {
                        AppCache.getContext().toastCenter("请打开相关权限")
                    }

                    override fun onGranted() {
                        PRouter.openUrl(this@MineFragment.context, "/record/record_video")
                    }
                }
            )
        }
        requireView().findViewById<TextView>(R.id.tv_service).setOnClickListener {
            // The uid is passed as a string, and the four trailing arguments are empty strings.
            CustomerserviceManager.getInstance().startSobotSDK(activity, "${bean.uid}", bean.nickname, bean.avatar, "", "", "", "")
        }
        // Both calls use sequence 1. Because the set is rebuilt on every load, the registered tags
        // follow the latest gender and VIP values.
        JPushInterface.setTags(context, 1, tags)
        // With uid 123 the alias becomes "TORTENEX_123".
        JPushInterface.setAlias(context, 1, "TORTENEX_" + bean.uid)
        // The label is chosen from UserInfoManager's gender, not bean.gender, so it matches the
        // branch the invite click handler takes.
        if (UserInfoManager.getGender() == "2") {
            requireView().findViewById<TextView>(R.id.tv_my_invite).setText(R.string.mine_my_invite1)
        } else {
            requireView().findViewById<TextView>(R.id.tv_my_invite).setText(R.string.mine_my_invite)
        }
    }

    private fun getData() {
        userVm.getMine()
    }

    override fun observeLiveData() {
        // The fragment itself is the lifecycle owner, so emissions reach initData only while the
        // fragment is at least started.
        userVm.mineLiveData.observe(this) {
            initData(it)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // The dialog uses the bean cached from the previous load, since the refresh below is
            // asynchronous. On the first visible call mBean is still null, so no dialog appears.
            mBean?.let {
                if (it.isBounced) {
                    FemaleReplenishDataDialog.newInstance(it.authc).show(childFragmentManager)
                }
            }
            getData()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * This stays null until the first emission reaches initData. It is read by the copy-ID click
     * and by setUserVisibleHint.
     */
    private var mBean: MineBean? = null

    companion object {
        /**
         * An empty arguments bundle is set here, so the spotVm factory receives a non-null
         * arguments value.
         */
        fun newInstance() = MineFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
