/*
 * Shows a paged list of MyHeartModel rows with a toolbar and an empty view, built on
 * RecyclerActivity. fetcherFuc takes a page number and asks MyHeartVm for data. Results come back
 * through the view model's LiveData and are handed to the SmartRecyclerView. Tapping a row's child
 * views opens a private chat or a user detail screen through ARouter paths, using fields of the
 * tapped row.
 */
package com.tortenex.module_chat.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.RecyclerActivity
import com.kd.base.model.message.MyHeartModel
import com.kd.base.weigdt.CommonEmptyView
import com.tortenex.module_chat.R
import com.tortenex.module_chat.adapter.MyHeartAdapter
import com.tortenex.module_chat.vm.MyHeartVm
import com.quararen.prouter.PRouter
import com.quararen.refresh.IEmptyView
import com.quararen.refresh.SmartRecyclerView

class MyHeartActivity : RecyclerActivity<MyHeartModel>() {


    override fun getToolBarTitle(): String {
        return getString(R.string.message_listtitle_myheart)
    }

    override fun isToolBarEnable(): Boolean {
       return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersionBar(true, true, false, false)
        super.onCreate(savedInstanceState)
    }

    override fun getEmptyView(): IEmptyView {
        return CommonEmptyView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_myheart

    override fun initViewData() {
        emptyView.setEmptyTips(R.string.emptyview_myheart)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The row's model is read from the adapter's data at the clicked position.
                var dataBean = adapter?.data?.get(position) as MyHeartModel
                when (view?.id) {
                    R.id.chat -> {//聊天
                        val postcard = ARouter.getInstance().build("/message/private_chat")
                                .withString("peer",dataBean.imUser)
                        PRouter.openUrl(this@MyHeartActivity, postcard)
                    }
                    R.id.content -> {//用户详情
                        val postcard = ARouter.getInstance().build("/user/detail")
                                .withString("uid", dataBean.uid)
                        PRouter.openUrl(this@MyHeartActivity, postcard)
                    }
                }


            }
        })
        super.initViewData()
    }

    override fun observeLiveData() {
        // Observing with the activity as owner ties delivery to its lifecycle.
        myHeartVm.myHeartListLiveData.observe(this, Observer<List<MyHeartModel>> {
            mSmartRecycler.onFetchDataFinish(it,true)
            // Load-more is switched off after every delivery, so the adapter does not ask for
            // further pages on its own.
            adapter.setEnableLoadMore(false)
        })
    }




    /**
     * Created on first access and kept in this activity's viewModelStore; the factory gets the
     * application, the intent extras and the activity.
     */
    private val myHeartVm: MyHeartVm by ViewModelLazy(MyHeartVm::class, { viewModelStore }, {
        ActivityVmFac(application,intent.extras,this)
    })

    /**
     * Each of these getters returns a lazy field, so callers get the same instance each time.
     */
    override val adapter: BaseQuickAdapter<MyHeartModel, *> get() = adapterInst

    override val layoutManager: RecyclerView.LayoutManager get() = layoutManagerInst

    override val mSmartRecycler: SmartRecyclerView get() = smartRecyclerView


    private val adapterInst: MyHeartAdapter by lazy { MyHeartAdapter() }
    /**
     * Sends lastId as page plus one as a Long, e.g. page 0 sends lastId 1.
     */
    override val fetcherFuc: (page: Int) -> Unit = {
        val params = linkedMapOf<String, Any>()
        params["lastId"] = it+1L
        myHeartVm.getmyHear(params)

    }
    private val layoutManagerInst: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Looked up on first access, so it must not be read before the layout is set.
     */
    private val smartRecyclerView: SmartRecyclerView by lazy { findViewById(R.id.myheart) }

}
