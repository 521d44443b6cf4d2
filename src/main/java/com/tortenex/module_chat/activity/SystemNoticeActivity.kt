/*
 * Shows the system-notice list: ConversationVm fetches notices with a "lastId" cursor, and
 * systemInfoLiveData delivers them to the observer, which fills the RecyclerView. A page-0 result
 * replaces the list and stores the cursor in MMKV; any other page is appended. Taps on a notice
 * open its link in the web route or its cover in the photo viewer. Pull-to-refresh runs the same
 * fetch.
 */
package com.tortenex.module_chat.activity

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.basevm.InterestsVm
import com.kd.base.basevm.SpotOrigin
import com.kd.base.cons.SPConstant
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.message.SystemInfoModel
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.tortenex.module_chat.R
import com.tortenex.module_chat.adapter.NewSystemNoticeAdapter
import com.tortenex.module_chat.vm.ConversationVm
import com.quararen.cache.MMKVUtils
import com.quararen.prouter.PRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SystemNoticeActivity : BaseActivity(), NewSystemNoticeAdapter.onKeywordListener {

    override fun getLayoutId(): Int = R.layout.activity_system_tip
    override fun isToolBarEnable(): Boolean = true
    override fun getToolBarTitle(): String = getString(R.string.message_system_title)
    lateinit var adapter: NewSystemNoticeAdapter
    /**
     * Never reassigned in this class, so it stays 0 and every fetch, including pull-to-refresh,
     * resets the cursor.
     */
    private var page: Int = 0
    /**
     * Cursor sent as "lastId"; set to the recordId of the last item of a page-0 result.
     */
    var lastId: Long = 0
    private val conversationVm: ConversationVm by lazyVm()
    /**
     * Makes the scroll-to-end happen only for the first non-empty result.
     */
    var firstLoad = true
    val interestsVm: InterestsVm by lazyVm()

    override fun initViewData() {
        setImmersionBar(true, true, false, false)
        fetcherFuc(page)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { fetcherFuc(page) }
    }


    /**
     * For page 0 the request map is {"lastId": 0}, because the cursor is cleared before the map is
     * built.
     */
    val fetcherFuc: (Int) -> Unit = { page: Int ->
        if (page == 0) lastId = 0
        val map = linkedMapOf<String, Any>()
        map["lastId"] = lastId
        conversationVm.getSystemMessage(map, page)
    }

    override fun observeLiveData() {
        conversationVm.systemInfoLiveData.observe(this, Observer {
            // Each emission builds a new adapter and re-attaches the layout manager and click
            // listener.
            adapter = NewSystemNoticeAdapter(it, this)
            mSmartRecycler.layoutManager = layoutManager
            mSmartRecycler.adapter = adapter
            adapter.setOnItemChildClickListener { noticeAdapter, view, position ->
                val model = noticeAdapter?.data?.get(position) as SystemInfoModel
                when (view?.id) {
                    // Packs the notice link and the current user id into a serializable model for
                    // the web route.
                    R.id.parent_h5 -> {
                        val webTransportModel = WebTransportModel()
                        webTransportModel.url = model.link
                        webTransportModel.uid = UserInfoManager.userId
                        PRouter.openUrl(
                            this,
                            ARouter.getInstance()
                                .build("/web/web")
                                .withSerializable(
                                    "/web/web_url_model",
                                    webTransportModel
                                )
                        )
                    }
                    // Wraps the cover as a one-image list and opens it at position 0.
                    R.id.parent_img -> {
                        val img = ImgWatchWrap()
                        img.thumbnail = model.cover
                        img.needShowButton = true
                        val resList = arrayListOf(img)
                        PRouter.openUrl(
                            this,
                            ARouter.getInstance()
                                .build("/ImgList/photoList")
                                .withParcelableArrayList("img_lists", resList)
                                .withInt("position", 0)
                        )
                    }
                }
            }
            // A null result turns off load-more; an empty list changes nothing except finishing
            // the refresh.
            if (it == null) {
                adapter.setEnableLoadMore(false)
            } else if (it.isNotEmpty()) {
                // The page of the first item decides the mode: 0 replaces the data and records the
                // cursor, any other value appends.
                if (it[0].page == 0) {
                    adapter.setNewData(it)
                    lastId = it.last().recordId
                    // The cursor is persisted under the message preferences, so the stored value
                    // follows the latest page-0 load.
                    MMKVUtils.get(SPConstant.Message.spName).saveData(SPConstant.Message.LASTID, lastId)
                } else adapter.addData(it)
                adapter.loadMoreComplete()

                if (firstLoad) {
                    // Jumps to the last item, index itemCount - 1.
                    findViewById<RecyclerView>(R.id.smartRecycler).scrollToPosition(adapter.itemCount - 1)
                    firstLoad = false
                }
            }
            // Reached for null, empty and non-empty results, so the refresh spinner always stops.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
        })
    }

    val layoutManager:  RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Left empty, so loading-state changes show nothing on this screen.
     */
    override fun showLoading(toShow: Boolean) {
    }

    val mSmartRecycler by lazy {
        findViewById<RecyclerView>(R.id.smartRecycler)
    }


    /**
     * 获取他人信息
     */
    override fun onClick(uid: String) {
        // Requests interest info for the message-page source with an empty second argument. It
        // opens the user detail for uid only when the lifecycle-bound callback fires.
        interestsVm.getInterestInfo(SpotOrigin.PAGE_MSSAGE_LAN.name, "", LifeCircleCallBack(lifecycle) {
            PRouter.openUrl(this, ARouter.getInstance().build("/user/detail").withString("uid", uid))
        })

    }

}
