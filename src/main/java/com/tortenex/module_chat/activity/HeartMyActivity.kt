/*
 * Shows a list of HeartMyModel entries that HeartMyVm fetches; results come back through
 * heartMyListLiveData and are handed to the inherited SmartRecyclerView. Every onResume starts a
 * refresh, which calls fetcherFuc. Tapping an entry either opens that user's detail page after an
 * InterestsVm call or sends a heartbeat through HeartMyVm. A non-empty result also decides whether
 * the recharge row is shown, and tapping that row opens the H5 pay page.
 */
package com.tortenex.module_chat.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.RecyclerActivity
import com.kd.base.basevm.InterestsVm
import com.kd.base.basevm.SpotOrigin
import com.kd.base.config.WebUrlConfig
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.message.HeartMyModel
import com.tortenex.module_chat.R
import com.tortenex.module_chat.adapter.HeartMyAdapter
import com.tortenex.module_chat.vm.HeartMyVm
import com.quararen.prouter.PRouter
import com.quararen.refresh.SmartRecyclerView

class HeartMyActivity : RecyclerActivity<HeartMyModel>(), View.OnClickListener {


    /**
     * Both view models are taken from this activity's viewModelStore, with a factory built from
     * the application and the intent extras.
     */
    private val heartMyVm: HeartMyVm by ViewModelLazy(HeartMyVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    private val interestsVm: InterestsVm by ViewModelLazy(InterestsVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })

    override fun getToolBarTitle(): String = getString(R.string.message_listtitle_heartmy)
    override val mSmartRecycler: SmartRecyclerView by lazy { findViewById<SmartRecyclerView>(R.id.myheart) }

    override val adapter: BaseQuickAdapter<HeartMyModel, *> by lazy { HeartMyAdapter() }
    /**
     * The page number is sent as a Long under "lastId". Nothing is returned here; the data arrives
     * later through heartMyListLiveData.
     */
    override val fetcherFuc: (page: Int) -> Unit = {
        val map = linkedMapOf<String, Any>()
        map["lastId"] = it.toLong()
        heartMyVm.getHearMy(map)
    }
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersionBar(true, true, false, false)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.activity_heartmy

    override fun initViewData() {
        emptyView.setEmptyTips(R.string.emptyview_heartmy)
        (adapter as HeartMyAdapter).let {
            // When isHeard is true, the detail page opens only after getInterestInfo calls back.
            // LifeCircleCallBack is tied to this activity's lifecycle. Otherwise the clicked model
            // and the adapter are passed to heartbeat.
            it.setClickListener { pos, _, data, isHeard ->
                if (isHeard) {
                    interestsVm.getInterestInfo(SpotOrigin.PAGE_HEARTBEAT_ME.name, "", LifeCircleCallBack<String>(lifecycle) {
                        PRouter.openUrl(this, ARouter.getInstance().build("/user/detail").withString("uid", data.uid))
                    })
                } else {
                    heartMyVm.heartbeat(data, it)
                }
            }
        }
        super.initViewData()
    }

    override fun onResume() {
        // Refreshing on every resume reloads the list when the user comes back from the detail or
        // pay page.
        mSmartRecycler.startRefresh()
        super.onResume()
    }

    override fun observeLiveData() {
        heartMyVm.heartMyListLiveData.observe(this, Observer {
            mSmartRecycler.onFetchDataFinish(it, true)
            // Load-more is turned off after each delivery, so only the fetched data is listed and
            // no further pages are requested by scrolling.
            adapter.setEnableLoadMore(false)
            // A null or empty list leaves the recharge row in its current state.
            if (it?.size ?: 0 > 0) {
                // The recharge entry is only offered to non-VIP users whose gender is not "2"
                if (UserInfoManager.getGender() == "2") findViewById<RelativeLayout>(R.id.recharge).visibility = View.GONE
                else if (UserInfoManager.getVip() != "0") findViewById<RelativeLayout>(R.id.recharge).visibility = View.GONE
                else {
                    findViewById<RelativeLayout>(R.id.recharge).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.recharge).setOnClickListener(this)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.recharge -> {
                val model = WebTransportModel().apply {
                    url = WebUrlConfig.USER_H5_PAY_NEW
                    uid = UserInfoManager.getUserId()
                    referrer = SpotOrigin.PAGE_HEARTBEAT_ME.name
                }
                // The pay page receives the model as a Serializable extra, and its referrer marks
                // this screen as the source.
                PRouter.openUrl(this, ARouter.getInstance().build("/web/H5Pay").withSerializable("/web/web_url_model", model))
            }
        }
    }

    override fun isToolBarEnable() = true

}
