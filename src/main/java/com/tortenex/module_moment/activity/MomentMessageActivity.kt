/*
 * Shows a paged list of moment messages and lets the user clear them all. fetcherFuc turns the
 * list's page index into a view model request, and observeLiveData feeds each result back into the
 * SmartRecyclerView as either data or a fetch error. Tapping an item routes to the moment detail
 * screen. The confirm button asks for confirmation in a dialog, and the shown list is emptied only
 * when the view model's clear callback answers.
 */
package com.tortenex.module_moment.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.RecyclerActivity
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.moment.MomentMessageModel
import com.tortenex.module_moment.adapter.MomentMessageAdapter
import com.tortenex.module_moment.vm.MomentMessageViewModel
import com.quararen.prouter.PRouter
import com.quararen.refresh.SmartRecyclerView
import com.quararen.ut.AppCache
import com.tortenex.module_moment.R

class MomentMessageActivity : RecyclerActivity<MomentMessageModel>(), View.OnClickListener {
    override val adapter: BaseQuickAdapter<MomentMessageModel, *> by lazy {
        MomentMessageAdapter()
    }
    // View model created through the activity factory, which receives the intent extras
    val momentMessageVm: MomentMessageViewModel by ViewModelLazy(MomentMessageViewModel::class,
            { viewModelStore },
            { ActivityVmFac(application, intent.extras, this) })
    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(this)
    }
    override val mSmartRecycler: SmartRecyclerView by lazy {
        findViewById<SmartRecyclerView>(R.id.moment_message_recycleview)
    }
    /**
     * The index is shifted by one before the request, so index 0 asks the view model for page 1.
     */
    override val fetcherFuc: (Int) -> Unit = { page: Int ->
        momentMessageVm.getMomentMessageList(page + 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set in super.onCreate, so toolbar_rl exists only after it.
        super.onCreate(savedInstanceState)
        // This needs toolbar_rl from the layout already set, so it must follow super.onCreate. It
        // gives dark status bar icons on a white bar and adds a top margin so the toolbar sits
        // below the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)
                .titleBarMarginTop(findViewById<RelativeLayout>(R.id.toolbar_rl))
                .init()
    }

    /**
     * The base toolbar is turned off because the layout supplies its own toolbar_rl with the back
     * and confirm buttons.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_moment_message
    }

    /**
     * The item listener opens the detail screen for the tapped item's feedId, passing ismine as
     * false and the current user's id as uid.
     */
    override fun initViewData() {
        (adapter as MomentMessageAdapter).mLinsnter = { pos, item ->
            ARouter.getInstance().build("/Moment/MomentDetailActivity")
                    .withString("feedId", item.feedId)
                    .withBoolean("ismine", false)
                    .withString("uid", UserInfoManager.getUserId())
                    .let {
                        PRouter.openUrl(this@MomentMessageActivity, it)
                    }
        }
        findViewById<Button>(R.id.iv_back).setOnClickListener(this@MomentMessageActivity)
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(this@MomentMessageActivity)
        // The base setup runs only after the listener and click handlers are in place.
        super.initViewData()
    }

    override fun observeLiveData() {
        momentMessageVm.momentMessageListLiveData.observe(this, Observer {
            // A null value marks a failed fetch and is reported as an error instead of being shown
            // as an empty page.
            if (null == it) {
                mSmartRecycler.onFetchDataError()
            } else {
                mSmartRecycler.onFetchDataFinish(it, true)
            }
        })
    }

    /**
     * A null view has a null id, so it matches neither branch and the click is ignored.
     */
    override fun onClick(v: View?) {
        when {
            (v?.id == R.id.iv_back) -> {
                finish()
            }
            (v?.id == R.id.tv_ok) -> {
                adapter.data.let {
                    // With no messages loaded, the handler returns early and no dialog is shown.
                    if (it == null || it.isEmpty()) return
                    CommonTipDialog.TipBuild()
                            .isNeedCancelBtn(true)
                            .setTittle(AppCache.getContext().getString(com.kd.base.R.string.dynamic_message_title))
                            .setContent(AppCache.getContext().getString(com.kd.base.R.string.dynamic_message_content))
                            .setPositiveText(AppCache.getContext().getString(com.kd.base.R.string.btn_ok))
                            .setCancelText(AppCache.getContext().getString(com.kd.base.R.string.cancel))
                            .setListener(object : BaseDialogFragment.BaseDialogListener() {
                                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                    // The clear request gets this activity's lifecycle along with
                                    // the success lambda. The lambda ignores the returned string
                                    // and only empties the local adapter data.
                                    momentMessageVm.cleanMomentMessageList(LifeCircleCallBack(lifecycle,
                                            { _: String ->
                                                adapter.data.clear()
                                                // The list was cleared in place, so the adapter must
                                                // be told to redraw.
                                                adapter.notifyDataSetChanged()
                                            }))
                                }
                            }).build()
                            .show(supportFragmentManager)
                }
            }
        }
    }
}
