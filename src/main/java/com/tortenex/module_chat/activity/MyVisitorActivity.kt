/*
 * Shows a paged list of visitor records on a recycler screen whose base class drives loading
 * through fetcherFuc, the adapter and the SmartRecyclerView. Each resume starts a refresh. The
 * visitor view model posts results to myVisitorListLiveData, whose observer hands them to the
 * recycler and then decides whether the recharge banner appears. A row click either fetches
 * interest info and then opens the user detail route, or sends a heartbeat through the view model.
 * Tapping the banner opens the H5 pay page.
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
import com.tortenex.module_chat.adapter.MyVisitorAdapter
import com.tortenex.module_chat.vm.MyVisitorVm
import com.quararen.prouter.PRouter
import com.quararen.refresh.SmartRecyclerView

class MyVisitorActivity : RecyclerActivity<HeartMyModel>(), View.OnClickListener {

    /**
     * Both view models live in this activity's ViewModelStore, so they outlive configuration
     * changes, and their factory receives the launch intent's extras.
     */
    private val myVisitorVm: MyVisitorVm by ViewModelLazy(MyVisitorVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    private val interestsVm: InterestsVm by ViewModelLazy(InterestsVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })

    override fun getToolBarTitle(): String {
        return getString(R.string.message_listtitle_myvisitor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersionBar(true, true, false, false)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myvisitor
    }

    override fun initViewData() {
        emptyView.setEmptyTips(R.string.emptyview_myvisitor)
        (adapter as MyVisitorAdapter).setClickListener { _, _, model, toDetail ->
            if (toDetail) {
                // When toDetail is true, the detail route for the row's uid opens only from the
                // interest call's callback, which is tied to this lifecycle; otherwise the view
                // model gets both the row and the adapter for the heartbeat.
                interestsVm.getInterestInfo(SpotOrigin.PAGE_VISITOR.name, "", LifeCircleCallBack<String>(lifecycle) {
                    PRouter.openUrl(this@MyVisitorActivity, ARouter.getInstance().build("/user/detail").withString("uid", model.uid))
                })
            } else {
                myVisitorVm.heartbeat(model, (adapter as MyVisitorAdapter))
            }
        }
        // The base setup runs only after the row click listener is attached to the adapter.
        super.initViewData()
    }

    override fun onResume() {
        // A refresh on every resume reloads the list each time the screen returns to the
        // foreground, not only when it first opens.
        mSmartRecycler.startRefresh()
        super.onResume()
    }

    /**
     * The page number from the base class is sent as the lastId parameter after conversion to
     * Long, so page 2 becomes lastId 2L.
     */
    override val fetcherFuc: (page: Int) -> Unit = {
        myVisitorVm.getMyVisitor(linkedMapOf<String, Any>("lastId" to it.toLong()))
    }

    override fun observeLiveData() {
        myVisitorVm.myVisitorListLiveData.observe(this, Observer {
            mSmartRecycler.onFetchDataFinish(it, true)
            // Load more is turned off after every result, so the list holds only what each refresh
            // returns.
            adapter.setEnableLoadMore(false)
            // Banner visibility changes only for a non-empty list: gender "2", or any vip value
            // other than "0", hides it; otherwise it is shown and its clicks go to onClick. For a
            // null or empty list it keeps its current visibility.
            if (it != null && it.size > 0) {
                when {
                    UserInfoManager.gender == "2" -> {
                        findViewById<RelativeLayout>(R.id.recharge).visibility = View.GONE
                    }
                    UserInfoManager.vip != "0" -> {
                        findViewById<RelativeLayout>(R.id.recharge).visibility = View.GONE
                    }
                    else -> {
                        findViewById<RelativeLayout>(R.id.recharge).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.recharge).setOnClickListener(this)
                    }
                }
            }
        })
    }

    override val adapter: BaseQuickAdapter<HeartMyModel, *> by lazy { MyVisitorAdapter() }
    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * This lazy lookup must not be read before the layout from getLayoutId is inflated, or
     * findViewById finds no view.
     */
    override val mSmartRecycler: SmartRecyclerView by lazy { findViewById<SmartRecyclerView>(R.id.myheart) }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.recharge -> {
                // The pay page receives the pay URL, the current user id and this page as referrer
                // in one serializable model under the web_url_model key.
                val mode = WebTransportModel().apply { //跳转
                    url = WebUrlConfig.USER_H5_PAY_NEW
                    uid = UserInfoManager.userId
                    referrer = SpotOrigin.PAGE_VISITOR.name
                }
                PRouter.openUrl(this, ARouter.getInstance().build("/web/H5Pay")
                        .withSerializable("/web/web_url_model", mode))
            }
        }
    }
}
