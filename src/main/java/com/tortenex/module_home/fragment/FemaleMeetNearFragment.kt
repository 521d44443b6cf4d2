/*
 * Shows a stack of recommended profiles as swipeable cards, and shows them only once location
 * permission is granted. initViewData builds the adapter and the card layout first, then a
 * SmartRefreshHelper whose page callback asks meetVm for a page. observeLiveData sends each result
 * back into that helper and switches between the list and the empty layout. A right swipe sends a
 * like and a left swipe sends an unlike, and a mutual like opens a dialog. Tapping the positioning
 * button requests permission and starts one location fix, which saves the user's position and
 * reloads the list.
 */
package com.tortenex.module_home.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hipi.vm.FragmentVmFac
import com.kd.base.dialog.MutualAffectionDialog
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.BasicUserInfo
import com.kd.base.model.FemaleMeetBean
import com.kd.base.model.OperationEvent
import com.kd.base.util.GPSUtil
import com.kd.base.weigdt.CommonEmptyView
import com.tortenex.module_home.FemaleMeetInterFace
import com.tortenex.module_home.R
import com.tortenex.module_home.cardswipe.CardLayoutManager
import com.tortenex.module_home.cardswipe.CardSetting
import com.tortenex.module_home.cardswipe.CardTouchHelperCallback
import com.tortenex.module_home.cardswipe.OnSwipeCardListener
import com.tortenex.module_home.cardswipe.ReItemTouchHelper
import com.tortenex.module_home.vm.MeetVm
import com.tortenex.module_home.vm.SlideType
import com.mob.tools.utils.DeviceHelper
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.home_fragment_near_female.*

class FemaleMeetNearFragment : BaseFragment(), View.OnClickListener, FemaleMeetInterFace {

    // Created in initRefreshLayout and null until then; refreshData checks it before reloading.
    private var smartRefreshHelper: SmartRefreshHelper<FemaleMeetBean>? = null

    // Built in initRefreshLayout and handed to the helper as the view shown when the list is
    // empty.
    lateinit var commonEmptyView: CommonEmptyView

    var mReItemTouchHelper: ReItemTouchHelper? = null

    // Its mList is pointed at the adapter's data after every list result, so swipes act on the
    // cards shown.
    var helperCallback: CardTouchHelperCallback<FemaleMeetBean>? = null

    // A single dialog created with the fragment and reused for every mutual like.
    val mMutualAffectionDialog: MutualAffectionDialog = MutualAffectionDialog.newInstance()

    override fun getLayoutId(): Int = R.layout.home_fragment_near_female

    // Scoped to this fragment. The factory dereferences activity with !!, so this must first be
    // read only after the fragment is attached.
    val meetVm: MeetVm by viewModels({ this }) {
        FragmentVmFac(activity!!.application, arguments, this)
    }

    // On first access this caches the stored user info, or a fresh default object if none is
    // stored. Each location fix then changes this same object and saves it.
    val basicUserInfo: BasicUserInfo by lazy {
        val user = UserInfoManager.getBasicUserInfo()
        if (user == null) {
            BasicUserInfo()
        } else {
            user
        }
    }

    // Set in initRecommendData; initRefreshLayout casts it, so it must be set by then.
    var femaleMeetAdapter: FemaleMeetAdapter? = null

    // Order matters: initRecommendData must create femaleMeetAdapter before initRefreshLayout
    // casts it, because a null adapter would make that cast throw.
    override fun initViewData() {
        tv_open_positioning.setOnClickListener(this)
        showRootView()
        initRecommendData()
        initRefreshLayout()
    }

    private fun showRootView() {
        // The permission check alone decides whether the list or the "no positioning" panel is
        // shown.
        if (checkPermission()) {
            rl_no_positioning.visibility = View.GONE
            refreshLayout.visibility = View.VISIBLE
        } else {
            rl_no_positioning.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
    }

    private fun initRefreshLayout() {
        commonEmptyView = CommonEmptyView(context)
        commonEmptyView.setEmptyIcon(R.drawable.null_screen)
        commonEmptyView.setEmptyTips(getString(R.string.meet_no_result))

        // Each page the helper asks for becomes one meetVm request. The helper's page number is
        // shifted by one, so pageNo 0 requests page 1 with 20 items.
        smartRefreshHelper =
            SmartRefreshHelper(
                femaleMeetAdapter as BaseQuickAdapter<FemaleMeetBean, *>,
                recyclerView,
                refreshLayout,
                commonEmptyView, dataLimit = 1, isEnableLoadMore = true, isEnableEmptyView = true
            ) { pageNo ->
                val param = mutableMapOf<String, Any>()
                param["pageNo"] = pageNo + 1
                param["limit"] = 20
                param["sortType"] = 1
                meetVm.getFemaleRecommondList(param)
            }

        // Clears meetVm.uids before reloading. Pull refresh is turned off just below, so reloads
        // come from the refresh() calls in this file.
        refreshLayout.setOnRefreshListener {
            meetVm.uids.clear()
            smartRefreshHelper!!.refresh()
        }
        refreshLayout.setEnableRefresh(false)
        // First load, which runs whether or not permission is granted.
        smartRefreshHelper?.refresh()
    }

    private fun initRecommendData() {
        femaleMeetAdapter = FemaleMeetAdapter()
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = femaleMeetAdapter
        // The swipe listener drives both the visual feedback during a drag and the like or unlike
        // request once a card leaves.
        val cardSetting = CardSetting().apply {
            swipeListener = object : OnSwipeCardListener<FemaleMeetBean> {
                override fun onSwiping(
                    viewHolder: RecyclerView.ViewHolder,
                    ratio: Float,
                    direction: Int
                ) {
                    // Fades the card as it is dragged: a ratio of 0.5 gives alpha 0.94, and a full
                    // ratio of 1 gives 0.88.
                    viewHolder.itemView.alpha = (1 - Math.abs(ratio) * 0.12f)
                    // The direction picks which icon fades in, at alpha equal to the ratio's size.
                    // Any other direction hides both icons.
                    when (direction) {
                        ItemTouchHelper.RIGHT -> {
                            // 喜欢
                            viewHolder.itemView.findViewById<ImageView>(R.id.iv_like).alpha = Math.abs(ratio)
                        }
                        ItemTouchHelper.LEFT -> {
                            // 不喜欢
                            viewHolder.itemView.findViewById<ImageView>(R.id.iv_dislike).alpha = Math.abs(ratio)
                        }
                        else -> {
                            viewHolder.itemView.findViewById<ImageView>(R.id.iv_like).alpha = 0f
                            viewHolder.itemView.findViewById<ImageView>(R.id.iv_dislike).alpha = 0f
                        }
                    }
                }

                override fun onSwipedOut(
                    viewHolder: RecyclerView.ViewHolder,
                    data: FemaleMeetBean,
                    direction: Int
                ) {
                    // Resets the alphas set during the drag, so a reused view holder starts clean.
                    viewHolder.itemView.alpha = 1f
                    viewHolder.itemView.findViewById<ImageView>(R.id.iv_like).alpha = 0f
                    viewHolder.itemView.findViewById<ImageView>(R.id.iv_dislike).alpha = 0f
                    // Both directions call the same heartbeatUnLike method and differ only in
                    // likeType. Any other direction sends nothing.
                    when (direction) {
                        ItemTouchHelper.RIGHT -> {
                            // 喜欢
                            val maps = mutableMapOf<String, Any>()
                            maps["likeType"] = SlideType.LIKE.name
                            maps["uid"] = data.uid
                            meetVm.heartbeatUnLike(maps)
                        }
                        ItemTouchHelper.LEFT -> {
                            // 不喜欢
                            val maps = mutableMapOf<String, Any>()
                            maps["likeType"] = SlideType.UN_LIKE.name
                            maps["uid"] = data.uid
                            meetVm.heartbeatUnLike(maps)
                        }
                    }
                }

                // When every card has been swiped away, the list is reloaded.
                override fun onSwipedClear() {
                    smartRefreshHelper!!.refresh()
                }
            }
        }
        // The callback, touch helper and layout manager are chained. The layout manager gets the
        // touch helper, which wraps the callback that holds the RecyclerView and settings.
        val callback =
            CardTouchHelperCallback<FemaleMeetBean>(recyclerView, cardSetting)
        helperCallback = callback
        val reItemTouchHelper = ReItemTouchHelper(callback)
        mReItemTouchHelper = reItemTouchHelper
        val cardLayoutManager = CardLayoutManager(reItemTouchHelper, cardSetting)
        recyclerView.layoutManager = cardLayoutManager
    }

    override fun observeLiveData() {
        // A null result counts as a fetch error and shows fl_layout. A non-empty page is passed on
        // with false as the last argument. An empty page is passed on with true, and shows
        // fl_layout only if the adapter holds no cards either.
        meetVm.femaleRecommondListLiveData.observe(this, Observer {
            if (it == null) {
                smartRefreshHelper?.onFetchDataError()
                fl_layout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            } else {
                if (it.size > 0) {
                    smartRefreshHelper?.onFetchDataFinish(it, true, false)
                    fl_layout.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                } else {
                    //空view展示
                    if (femaleMeetAdapter!!.data == null || femaleMeetAdapter!!.data.size == 0) {
                        fl_layout.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }
                    smartRefreshHelper?.onFetchDataFinish(it, true, true)
                }
            }
            // Runs for every outcome, so the callback always sees the adapter's current list.
            helperCallback!!.mList = smartRefreshHelper?.adapter?.data
        })

        meetVm.heartbeatUnLikeLiveData.observe(this, Observer {
            // Only a mutual like opens the dialog. The checks keep it from being shown twice, yet
            // setData still runs, so an open dialog gets the newest avatars and uid.
            if (it.isIsMutualLike) {
                if (!mMutualAffectionDialog.isAdded && !mMutualAffectionDialog.isVisible && !mMutualAffectionDialog.isRemoving)
                    mMutualAffectionDialog?.let {
                        it.show(childFragmentManager)
                    }
                mMutualAffectionDialog.setData(it.sourceAvatar, it.uidAvatar, it.sourceUid)
            }
        })
    }

    // Returns true if either fine or coarse location is granted, stopping at the first grant. With
    // only coarse granted, fine fails and then coarse succeeds. Below API 23 it always returns
    // true.
    private fun checkPermission(): Boolean {
        var checkFlag = false
        if (Build.VERSION.SDK_INT >= 23) {
            val checkPermission: MutableList<String> = ArrayList()
            checkPermission.add(Manifest.permission.ACCESS_FINE_LOCATION)
            checkPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            for (i in checkPermission) {
                checkFlag =
                    ContextCompat.checkSelfPermission(requireContext(), i) ==
                            PackageManager.PERMISSION_GRANTED
                if (checkFlag) break
            }
            return checkFlag
        } else {
            checkFlag = true
        }
        return checkFlag
    }

    private fun locationPermission() {
        val needRequestPermissionList: MutableList<String> = ArrayList()
        needRequestPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        needRequestPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Denial does nothing, so the "no positioning" panel stays up. Only a grant starts
        // location.
        PermissionHelper(this)
            .request(needRequestPermissionList.listIterator(), object : PermissionCallback() {
                override fun onDenied(permission: String?, tips: String?) {

                }

                override fun onGranted() {
                    initLocation()
                }
            })
    }

    // Both are replaced on each initLocation call and are not set before the first grant.
    lateinit var locationClient: LocationClient

    lateinit var myLocationListener: MyLocationListener

    // 初始化定位参数
    private fun initLocation() {
        // Every granted request builds a new client and listener, replacing the previous ones,
        // which are stopped first.
        if (::locationClient.isInitialized) locationClient.stop()
        locationClient = LocationClient(DeviceHelper.getApplication());
        val option = LocationClientOption()
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setOpenGps(true); //使用gps
        // The result comes back in gcj02 coordinates, which MyLocationListener converts before
        // saving.
        option.setCoorType("gcj02"); // 设置返回经纬度坐标类型
        // Wi-Fi cache timeout of 1000 * 60 ms, which is one minute.
        option.setWifiCacheTimeOut(1000 * 60);
        option.setIsNeedAddress(true)
        locationClient.setLocOption(option);
        myLocationListener = MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        locationClient.start();
    }

    // 定位结果回调
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * Handles a single fix. The gcj02 point is converted to WGS-84, where index 0 is latitude
         * and index 1 is longitude, and saved. Any exception is swallowed, and the listener is
         * then removed and the client stopped in every case, so each permission grant yields at
         * most one update.
         */
        override fun onReceiveLocation(location: BDLocation) {
            //获取纬度信息
            val latitude = location.getLatitude();
            //获取经度信息
            val longitude = location.getLongitude();
            try {
                val gps84: DoubleArray = GPSUtil.gcj02_To_Gps84(latitude, longitude)
                // The conversion has already run; this check only skips saving when either
                // coordinate equals Double.MIN_VALUE.
                if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                    val province = location.province
                    val city = location.city
                    val district = location.district
                    basicUserInfo.province = province
                    basicUserInfo.city = city
                    basicUserInfo.area = district
                    basicUserInfo.longitude = gps84[1].toString()
                    basicUserInfo.latitude = gps84[0].toString()

                    // Saves the position, shows the list in place of the permission panel, clears
                    // the uids and reloads from the start.
                    UserInfoManager.updateUserInfo(basicUserInfo)
                    rl_no_positioning.visibility = View.GONE
                    refreshLayout.visibility = View.VISIBLE
                    meetVm.uids.clear()
                    smartRefreshHelper?.refresh()
                }
            } catch (e: Exception) {
            }
            locationClient.unRegisterLocationListener(myLocationListener)
            locationClient.stop()
        }
    }

    // Does nothing until both the adapter and the helper exist. Otherwise it clears the uids,
    // reloads and scrolls back to the first card.
    override fun refreshData() {
        if (femaleMeetAdapter != null && smartRefreshHelper != null) {
            meetVm.uids.clear()
            smartRefreshHelper?.refresh()
            recyclerView.scrollToPosition(0)
        }
    }

    override fun onEvent(event: OperationEvent) {
        refreshRecommendListState(event)
    }

    // Finds the first card whose uid matches the event by a linear scan, and returns if none
    // matches. Only status 0 is handled: it sets unlock to 1 and redraws just that item.
    private fun refreshRecommendListState(event: OperationEvent) {
        var index = -1
        val datas = femaleMeetAdapter?.data
        if (datas != null && datas.size > 0) {
            for (i in 0 until datas.size) {
                val femaleMeetBean = datas[i]
                if (femaleMeetBean.uid == event.uid) {
                    index = i
                    break
                }
            }
        }
        if (index == -1) {
            return
        }
        when (event.status) {
            0 -> {
                femaleMeetAdapter?.getItem(index)?.unlock = 1
                femaleMeetAdapter?.notifyItemChanged(index)
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the "open positioning" button is handled, and it starts the permission request.
        when (v?.id) {
            R.id.tv_open_positioning -> {
                locationPermission()
            }
        }
    }

    companion object {
        /**
         * Sets an empty arguments Bundle, so the view-model factory gets non-null arguments.
         */
        fun newInstance(): FemaleMeetNearFragment {
            return FemaleMeetNearFragment()
                .apply {
                    arguments = Bundle().apply {

                    }
                }
        }
    }
}
