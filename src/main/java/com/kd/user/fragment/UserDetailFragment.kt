/*
 * Shows one user's profile. The uid comes from the fragment arguments, and the detail is fetched
 * again on every resume, then bound into a photo grid, label and hobby chip lists, an attribute
 * grid, and a contact panel. The last bound bean is kept in mUserDetailBean. Gallery navigation,
 * the attribute span lookup and the chat routing all read it later, so they depend on at least one
 * earlier bind. Taps open an image viewer or a private chat, or go through isUnlock when the
 * profile is vague. The EventBus registration runs from initViewData to onDestroy, and while it
 * lasts an OperationEvent with status 0 clears the photo shades.
 */
package com.kd.user.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.adapterBaseQuickAdapter.UserInfoAdapter
import com.kd.base.basevm.AuthPrivilegeVm
import com.kd.base.basevm.SpotOrigin
import com.kd.base.config.WebUrlConfig
import com.kd.base.dialog.CommonImgTipDialog
import com.kd.base.dialog.GrantVipDialog
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.OperationEvent
import com.kd.base.model.UserDetailPhotoBean
import com.kd.base.model.WebTransportModel
import com.kd.base.model.user.UserDetailBean
import com.kd.base.weigdt.GridSpacingItemDecoration
import com.kd.base.weigdt.SpaceItemDecoration
import com.kd.user.R
import com.kd.user.adapter.UserDetailMyLabelAdapter
import com.kd.user.adapter.UserDetailPhotoAdapter
import com.kd.user.vm.UserVm
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.ActivityManager
import com.scwang.smartrefresh.layout.util.DensityUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserDetailFragment : BaseFragment() {
    /**
     * Both view models live in this fragment's own viewModelStore and are built lazily by a
     * factory that gets the fragment's arguments; the activity!! in the factory means the first
     * access must happen while the fragment is attached.
     */
    val userVm: UserVm by createViewModelLazy(UserVm::class, { viewModelStore }) {
        FragmentVmFac(activity!!.application, arguments, this)
    }
    val authPrivilegeVm: AuthPrivilegeVm by createViewModelLazy(AuthPrivilegeVm::class, { viewModelStore }) {
        FragmentVmFac(activity!!.application, arguments, this)
    }

    /**
     * Labels and hobbies use two separate instances of the same adapter type, so each RecyclerView
     * keeps its own data, gender setting and click listener.
     */
    private val mylabelAdapter: UserDetailMyLabelAdapter by lazy {
        UserDetailMyLabelAdapter()
    }
    private val myHobbbyAdapter: UserDetailMyLabelAdapter by lazy {
        UserDetailMyLabelAdapter()
    }
    private val myInfoAdapter: UserInfoAdapter by lazy {
        UserInfoAdapter()
    }
    /**
     * Built on the first bind that has attributes and reused after that; while it is null, the
     * info_rv spacing decoration has not been added either.
     */
    var mGridLayoutManager: GridLayoutManager? = null

    /**
     * Assigned in initViewData and read later by onEvent when it clears the shades.
     */
    lateinit var userDetailPhotoAdapter: UserDetailPhotoAdapter

    //用户ID
    var uid = ""

    companion object {
        const val TYPE_UID = "uid"
        /**
         * The uid is the only argument; initViewData reads it back with !!, so a fragment made
         * without this factory fails there.
         */
        fun newInstance(uid: String): UserDetailFragment {
            val fragment = UserDetailFragment()
            val bundle = Bundle()
            bundle.putString(TYPE_UID, uid)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_userdetail
    }

    override fun initViewData() {
        // This must run once per instance, because EventBus throws if the same subscriber
        // registers twice; onDestroy undoes it.
        EventBus.getDefault().register(this)
        // uid is set before the photo adapter is built because setUid and every later request take
        // this value.
        uid = requireArguments().getString(TYPE_UID)!!

        userDetailPhotoAdapter = UserDetailPhotoAdapter()
        userDetailPhotoAdapter.setUid(uid)
        userDetailPhotoAdapter.setOnItemClickListener(object :
            UserDetailPhotoAdapter.OnItemClickListener {
            override fun onItemClick(item: UserDetailPhotoBean?, position: Int) {
                // Position 0 passes isCheck false, which sends viewers of another profile to the
                // first-photo branch of toGallay; any other position passes true and goes through
                // the vague check.
                if (position == 0) {
                    toGallay(false, item, position)
                } else {
                    toGallay(true, item, position)
                }
            }
        })
        // Three columns in the layout manager match the span count of 3 given to the spacing
        // decoration; the two must change together.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_photo).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_photo).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DensityUtil.dp2px(11f), false
            )
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView_photo).adapter =
            userDetailPhotoAdapter
        //跳转到相册
        requireView().findViewById<TextView>(R.id.tv_his_photo).setOnClickListener {
                // The count is read back from the text that bindData writes into photocount. Empty
                // text means no navigation. For example, "1" gives toGallay(false, null, 0) and
                // "4" gives toGallay(true, null, 0).
                var count =
                    requireView().findViewById<TextView>(R.id.photocount).text.toString()
                count = count.trim()
                if (!TextUtils.isEmpty(count)) {
                    if (count.toInt() <= 1) {
                        toGallay(false, null, 0);
                    } else {
                        toGallay(true, null, 0);
                    }

                }

        }
    }

    /**
     * The detail is refetched on every resume, so bindData runs many times per view; the adapters
     * and the decoration guards below are written with that in mind.
     */
    override fun onResume() {
        getData()
        super.onResume()
    }

    fun getData() {
        // The result goes straight to bindData, which also handles a null bean.
        userVm.getUserDetail(uid, LifeCircleCallBack(lifecycle) {
            bindData(it)
        })
    }

    /**
     * Null until the first non-null bind; after that it always holds the latest bean, which the
     * click lambdas and the span lookup read instead of the bean they captured.
     */
    var mUserDetailBean: UserDetailBean? = null;

    private fun bindData(bean: UserDetailBean?) {

        if (bean != null) {
            // The info adapter's gender is set before any of the three lists is filled, so its
            // first render already uses the new values.
            myInfoAdapter.setGender(bean.gender, bean.vague)

            initMyLabelAdapter(bean)

            initMyHobbyAdapter(bean)

            initInfoAdapter(bean)

            mUserDetailBean = bean

            val list: MutableList<UserDetailPhotoBean> = ArrayList()

            // This needs logged-in basic user info because of the !!. With vague true and the
            // current user's gender "1", three photos become flags false, true, true, where only
            // the first is left unflagged. In every other case all flags are false.
            if (bean.vague && UserInfoManager.getBasicUserInfo()!!.gender == "1") {
                for (i in bean.photos.indices) {
                    if (i == 0) {
                        list.add(UserDetailPhotoBean(bean.photos[0], false, bean.obscure))
                    } else {
                        list.add(UserDetailPhotoBean(bean.photos[i], true, bean.obscure))
                    }
                }
            } else {
                for (i in bean.photos.indices) {
                    list.add(UserDetailPhotoBean(bean.photos[i], false, bean.obscure))
                }
            }
            userDetailPhotoAdapter.setNewData(list)
            // Gender "1" hides the contact panel outright; for any other gender the panel is only
            // handled when viewing someone else, and viewing your own profile leaves it as it
            // already was.
            if (isMan(bean)) {// 如果男性
                //相册
                if (uid.equals(UserInfoManager.getUserId())) {
                    requireView().findViewById<TextView>(R.id.tv_his_photo).setText("我的相册")
                } else {
                    requireView().findViewById<TextView>(R.id.tv_his_photo).setText("他的相册")
                }
                //微信
                requireView().findViewById<ConstraintLayout>(R.id.wechat_cl).visibility = View.GONE
            } else {//女的
                //相册
                if (uid.equals(UserInfoManager.getUserId())) {
                    requireView().findViewById<TextView>(R.id.tv_his_photo).setText("我的相册")
                } else {
                    requireView().findViewById<TextView>(R.id.tv_his_photo).setText("她的相册")
                    //微信方面
                    if (TextUtils.isEmpty(bean.wxNumber)) {
                        // An empty or null wxNumber hides the panel, so a bind with no number also
                        // clears a panel left visible by an earlier bind.
                        requireView().findViewById<ConstraintLayout>(R.id.wechat_cl).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.wechat_cl).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.wechat_text).setText(bean.wxNumber)
                        // In the open case, the coins are consumed first, then the WeChat number
                        // is obtained, and only then does the private chat open with imUser as peer.
                        // The "30" in the label is fixed text, not read from the request.
                        if (bean.open) {//公开
                            requireView().findViewById<TextView>(R.id.wechat_residue_degree)
                                .setText(getString(R.string.opening))
                            requireView().findViewById<TextView>(R.id.tv_content)
                                .setText("点击消耗30金币获取")
                            requireView().findViewById<TextView>(R.id.tv_content)
                                .setOnClickListener {
                                    authPrivilegeVm.coinConsume(
                                        AuthPrivilegeVm.DecrCoinType.OBTAIN_CHAT_CARD.name,
                                        uid,
                                        LifeCircleCallBack(lifecycle) {
                                            // obtainWeChat runs only inside the coinConsume
                                            // callback, so a failed or never-delivered consume
                                            // never reaches the chat route.
                                            userVm.obtainWeChat(
                                                uid,
                                                LifeCircleCallBack(lifecycle) {
                                                    ARouter.getInstance()
                                                        .build("/message/private_chat")
                                                        .withString("peer", mUserDetailBean!!.imUser)
                                                        .run { PRouter.openUrl(this@UserDetailFragment.context, this) }

                                                })
                                        })
                                }
                        } else {//不公开
                            requireView().findViewById<TextView>(R.id.wechat_residue_degree)
                                .setText(getString(R.string.disOpen))
                            // The closed case opens the chat with imUser as peer too.
                            // Reassigning the click listener on each bind replaces the previous
                            // one, so listeners don't stack.
                            requireView().findViewById<TextView>(R.id.tv_content)
                                .setText("点击私聊交换微信")
                            requireView().findViewById<TextView>(R.id.tv_content)
                                .setOnClickListener {
                                    ARouter.getInstance()
                                        .build("/message/private_chat")
                                        .withString("peer", mUserDetailBean!!.imUser)
                                        .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
                                }
                        }
                    }
                }
            }
            // photocount is written only for a non-empty list; a profile with no photos keeps
            // whatever text was there before, and the tv_his_photo click reads that text.
            if (bean.photos != null && bean.photos.size > 0) {
                requireView().findViewById<TextView>(R.id.photocount).setText(bean.photos.size
                    .toString())
            }
        } else {
            //微信
            if (requireView().findViewById<ConstraintLayout>(R.id.wechat_cl).visibility == View.VISIBLE) {
                // A null result leaves every previously bound view untouched and only blanks the
                // residue text, and only while the contact panel is showing.
                requireView().findViewById<TextView>(R.id.wechat_residue_degree).setText("")
            }
        }
    }

    /**
     * 打开相册
     */
    private fun toGallay(isCheck: Boolean, item: UserDetailPhotoBean?, position: Int) {
        // All viewer routes build ImgWatchWrap entries with the button hidden and open
        // /ImgList/photoList; the branches differ only in which photos go into the list and which
        // start position is passed.
        val list = ArrayList<ImgWatchWrap>()
        //进入该页面查看相册
        if (uid.equals(UserInfoManager.getUserId())) {
            if (item == null) {
                for (url in mUserDetailBean!!.photos) {
                    val wrap = ImgWatchWrap()
                    wrap.thumbnail = url
                    wrap.setNeedShowButton(false)
                    list.add(wrap)
                }
                ARouter.getInstance().build("/ImgList/photoList")
                    .withParcelableArrayList("img_lists", list)
                    .withInt("position", position)
                    .run { PRouter.openUrl(this@UserDetailFragment.context, this) }

            } else {
                for (url in mUserDetailBean!!.photos) {
                    val wrap = ImgWatchWrap()
                    wrap.thumbnail = url
                    wrap.setNeedShowButton(false)
                    list.add(wrap)
                }
                //定位到点击相册的具体位置
                ARouter.getInstance().build("/ImgList/photoList")
                    .withParcelableArrayList("img_lists", list)
                    .withInt("position", position)
                    .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
            }
        }
        //进入其他页面查看相册
        else {
            // Before any bind has stored a bean, a tap on another user's profile does nothing.
            if (mUserDetailBean != null) {
                // When the current user's gender is "2", the viewer gets the full list at the
                // tapped position, with no vague or unlock check.
                if (UserInfoManager.getGender().equals("2")) {
                    if (item == null) {
                        for (url in mUserDetailBean!!.photos) {
                            val wrap = ImgWatchWrap()
                            wrap.thumbnail = url
                            wrap.setNeedShowButton(false)
                            list.add(wrap)
                        }
                        ARouter.getInstance().build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", list)
                            .withInt("position", position)
                            .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
                    } else {
                        for (url in mUserDetailBean!!.photos) {
                            val wrap = ImgWatchWrap()
                            wrap.thumbnail = url
                            wrap.setNeedShowButton(false)
                            list.add(wrap)
                        }
                        ARouter.getInstance().build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", list)
                            .withInt("position", position)
                            .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
                    }
                } else {
                    //如果查看相册
                    if (isCheck) {
                        // A vague profile does not open the viewer at all and goes to isUnlock
                        // instead, for example when tapping position 2.
                        if (mUserDetailBean!!.vague) {//判断是否关闭大图
                            isUnlock(mUserDetailBean!!)
                        } else {
                            // The unlock flag is set only on the in-memory bean; the next getData
                            // replaces that bean with fresh data.
                            mUserDetailBean!!.unlock = 1
                            //解锁
                            for (url in mUserDetailBean!!.photos) {
                                val wrap = ImgWatchWrap()
                                wrap.thumbnail = url
                                wrap.setNeedShowButton(false)
                                list.add(wrap)
                            }
                            ARouter.getInstance().build("/ImgList/photoList")
                                .withParcelableArrayList("img_lists", list)
                                .withInt("position", position)
                                .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
                        }
                    } else {
                        // With no tapped item, only photos[0] is shown, so this path needs at
                        // least one photo.
                        if (item == null) {
                            val wrap = ImgWatchWrap()
                            wrap.thumbnail = mUserDetailBean!!.photos[0]
                            wrap.setNeedShowButton(false)
                            list.add(wrap)
                            ARouter.getInstance().build("/ImgList/photoList")
                                .withParcelableArrayList("img_lists", list)
                                .withInt("position", 0)
                                .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
                        } else {
                            //判断是否关闭大图
                            if (mUserDetailBean!!.vague) {
                                // A vague profile shows only the tapped image. Otherwise the full
                                // list opens at position 0, which is the tapped position, since
                                // isCheck false comes only from position 0 or a count of at most
                                // 1.
                                val wrap = ImgWatchWrap()
                                wrap.thumbnail = item.url
                                wrap.setNeedShowButton(false)
                                list.add(wrap)
                                ARouter.getInstance().build("/ImgList/photoList")
                                    .withParcelableArrayList("img_lists", list)
                                    .withInt("position", 0)
                                    .run { PRouter.openUrl(this@UserDetailFragment.context, this) }
                            } else {
                                for (url in mUserDetailBean!!.photos) {
                                    val wrap = ImgWatchWrap()
                                    wrap.thumbnail = url
                                    wrap.setNeedShowButton(false)
                                    list.add(wrap)
                                }
                                ARouter.getInstance().build("/ImgList/photoList")
                                    .withParcelableArrayList("img_lists", list)
                                    .withInt("position", 0)
                                    .run { PRouter.openUrl(this@UserDetailFragment.context, this) }

                            }

                        }

                    }
                }

            }

        }

    }


    /**
     * A null or empty tag list returns early and leaves tv_label and the adapter exactly as an
     * earlier bind left them.
     */
    private fun initMyLabelAdapter(bean: UserDetailBean) {
        if (bean.myTags == null || bean.myTags.size == 0) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.label_rv).isNestedScrollingEnabled =
            false
        mylabelAdapter.setGender(bean.gender, bean.vague)
        requireView().findViewById<RecyclerView>(R.id.label_rv).adapter = mylabelAdapter
        // The listener is replaced on each bind, so it always captures the newest bean for
        // isUnlock.
        mylabelAdapter.setOnItemClickListener { adapter, view, position ->
            isUnlock(bean)
        }
        // bindData runs on every resume, so add the spacing only once
        if (requireView().findViewById<RecyclerView>(R.id.label_rv).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.label_rv)
                .addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        }
        // A new chips manager is built on every bind. Scrolling is turned off and there is no
        // per-row cap, so chips wrap onto centred rows inside the outer scroll container.
        val layoutManager: ChipsLayoutManager = ChipsLayoutManager.newBuilder(context)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Integer.MAX_VALUE)
            .setGravityResolver { Gravity.CENTER }
            .build()
        requireView().findViewById<RecyclerView>(R.id.label_rv).layoutManager = layoutManager
        mylabelAdapter.setNewData(bean.myTags)
    }

    /**
     * Same flow as initMyLabelAdapter but for hobbys: empty input returns early, and otherwise the
     * listener and layout manager are replaced on each bind.
     */
    private fun initMyHobbyAdapter(bean: UserDetailBean) {
        if (bean.hobbys == null || bean.hobbys.size == 0) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_hobby).visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.hobby_rv).isNestedScrollingEnabled =
            false
        myHobbbyAdapter.setGender(bean.gender, bean.vague)
        requireView().findViewById<RecyclerView>(R.id.hobby_rv).adapter = myHobbbyAdapter
        myHobbbyAdapter.setOnItemClickListener { adapter, view, position ->
            isUnlock(bean)
        }
        // Because bindData repeats on resume, the hobby spacing is added only when the list has no
        // decoration yet.
        if (requireView().findViewById<RecyclerView>(R.id.hobby_rv).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.hobby_rv)
                .addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        }
        val layoutManager: ChipsLayoutManager = ChipsLayoutManager.newBuilder(context)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Integer.MAX_VALUE)
            .setGravityResolver { Gravity.CENTER }
            .build()
        requireView().findViewById<RecyclerView>(R.id.hobby_rv).layoutManager = layoutManager
        myHobbbyAdapter.setNewData(bean.hobbys)
    }

    /**
     * A null or empty attrs list returns early, before the shared grid manager is created or the
     * lookup is set.
     */
    private fun initInfoAdapter(bean: UserDetailBean) {
        if (bean.attrs == null || bean.attrs.size == 0) {
            return
        }
        // Reattaching the same adapter and replacing the listener on each bind keeps a single
        // listener that points at the current bean.
        requireView().findViewById<RecyclerView>(R.id.info_rv).adapter = myInfoAdapter
        myInfoAdapter.setOnItemClickListener { adapter, view, position ->
            isUnlock(bean)
        }
        // The decoration is added in the same branch that creates the manager, so it is added
        // exactly once even though this method runs on every resume.
        if (mGridLayoutManager == null) {
            mGridLayoutManager = GridLayoutManager(context, 12)
            requireView().findViewById<RecyclerView>(R.id.info_rv)
                .addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        }
        requireView().findViewById<RecyclerView>(R.id.info_rv).layoutManager = mGridLayoutManager
        // The lookup reads mUserDetailBean rather than bean, so it relies on bindData assigning it
        // before the next layout pass. Each attr's flex is its width out of 12 spans: flex 6 puts
        // two items on a row and flex 4 puts three. GridLayoutManager rejects a span size above
        // 12.
        mGridLayoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Each span size comes straight from the position's flex field, so the attrs list
                // held in mUserDetailBean must match the adapter data index for index.
                val dataBean = mUserDetailBean!!.attrs[position]
                return dataBean.flex
            }
        })
        myInfoAdapter.setNewData(bean.attrs)
    }

    /**
    功能描述 是否解锁
     */
    private fun isUnlock(bean: UserDetailBean) {
        // Only vague profiles react; for any other profile, taps on labels, hobbies, attributes or
        // locked photos do nothing here.
        if (bean.vague) {
            // unlockSurplus is a string parsed as an int, so it must hold digits or parseInt
            // throws. Any value above 0 shows the unlock confirmation with that count as the
            // unlocks remaining today.
            if (Integer.parseInt(bean.unlockSurplus) > 0) {
                //确定解锁
                CommonImgTipDialog.IMGTipBuild()
                    .setResId(com.kd.base.R.drawable.user_icon_lock)
                    .setTittle("是否查看该用户的个人资料及相册？")
                    .setContent("当日解锁剩余次数：" + bean.unlockSurplus)
                    .setPositiveText("解锁")
                    .setListener(object : BaseDialogFragment.BaseDialogListener() {
                        override fun onDialogPositiveClick(
                            dialogFragment: DialogFragment,
                            data: Any,
                        ) {
                            // Confirming unlocks through userVm and then calls getData, so the
                            // whole page rebinds with the unlocked detail.
                            userVm.unlockInfo(uid, LifeCircleCallBack(lifecycle) {
                                getData()
                            })
                        }
                    })
                    .build()
                    .show(childFragmentManager)
            } else {//提示充值vip
                // No unlocks left, meaning zero or a negative value, shows the VIP dialog instead
                // of the unlock confirmation.
                val grantVipDialog = GrantVipDialog.newInstance()
                grantVipDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener() {
                    override fun onDialogPositiveClick(
                        dialogFragment: DialogFragment,
                        data: Any,
                    ) {
                        // The pay page gets the current user's id, the PAGE_PROFILE referrer and
                        // the profile's uid as fromUid, so the purchase can be tied back to this
                        // profile.
                        val model = WebTransportModel()
                        model.url = WebUrlConfig.USER_H5_PAY_NEW
                        model.uid = UserInfoManager.getUserId()
                        model.referrer = SpotOrigin.PAGE_PROFILE.name
                        model.fromUid = uid
                        ARouter.getInstance().build("/web/H5Pay")
                            .withSerializable(
                                "/web/web_url_model",
                                model,
                            )
                            .run { PRouter.openUrl(ActivityManager.get().currentActivity(), this) }
                        // The positive and negative handlers route to their page first and then
                        // call the base handler.
                        super.onDialogPositiveClick(dialogFragment, data)
                    }

                    override fun onDialogNegativeClick(
                        dialogFragment: DialogFragment,
                        data: Any,
                    ) {
                        // The negative choice opens the share page with only the current user id;
                        // it carries no referrer or fromUid.
                        val model = WebTransportModel()
                        model.url = WebUrlConfig.USER_SHARE
                        model.uid = UserInfoManager.getUserId()
                        ARouter.getInstance().build("/web/web")
                            .withSerializable(
                                "/web/web_url_model",
                                model,
                            )
                            .run { PRouter.openUrl(ActivityManager.get().currentActivity(), this) }
                        super.onDialogNegativeClick(dialogFragment, data)
                    }
                })
                grantVipDialog.show(childFragmentManager)
            }
        }
    }

    /**
     * Only the exact string "1" counts; any other value, including an empty one, takes the other
     * branch in bindData.
     */
    private fun isMan(bean: UserDetailBean): Boolean {
        return bean.gender == "1"
    }

    /**
     * Delivered on the main thread, so the adapter can be touched directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OperationEvent) {
        if (event.getStatus() == 0) {
            // Status 0 clears the shade on every photo bean and redraws the whole grid; any other
            // status is ignored.
            val data = userDetailPhotoAdapter.getData()
            if (data != null && data.size > 0) {
                for (bean in data) {
                    bean.setShowShade(false)
                }
            }
            userDetailPhotoAdapter.notifyDataSetChanged()
        }
    }

    override fun observeLiveData() {
    }

    /**
     * Unregistering here pairs with the single registration in initViewData, so events keep
     * arriving while the fragment object exists, even between view recreations.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }
}
