/*
 * Lets the user pick hobby labels, capped at ten, starting from a list passed in the launch
 * intent. After ARouter injection fills myHobbys, the fetcher asks HobbyVm for the hobby groups
 * and passes it the current selection. The LiveData result is fed to the refresh view in one
 * batch. Each tag click toggles the label's selected flag and keeps myHobbys and totalCount in
 * step. Confirming returns the list on result code 11002.
 */
package com.kd.user.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.RecyclerActivity
import com.kd.base.extension.toastCenter
import com.kd.base.model.mine.HobbyBean
import com.kd.base.model.mine.LabelBean
import com.kd.base.weigdt.NoSnapItemAnimator
import com.kd.user.R
import com.kd.user.adapter.HobbyAdapter
import com.kd.user.vm.HobbyVm
import com.quararen.refresh.SmartRecyclerView
import com.quararen.ut.AppCache

/**
 * 兴趣爱好
 */
class HobbyActivity : RecyclerActivity<HobbyBean>(), View.OnClickListener {

    /**
     * The view model is built from the activity's intent extras through ActivityVmFac, and only
     * when it is first used.
     */
    private val hobbyVm: HobbyVm by ViewModelLazy(
        HobbyVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override val adapter: BaseQuickAdapter<HobbyBean, *> by lazy {
        HobbyAdapter()
    }

    override val mSmartRecycler by lazy {
        findViewById<SmartRecyclerView>(R.id.hobbySmartRecyclerView)
    }

    /**
     * 传递过来的已选择项
     */
    @JvmField
    var myHobbys: ArrayList<LabelBean> = arrayListOf()
    /**
     * pageNo is ignored, so every fetch asks for the whole hobby list together with the labels
     * chosen so far.
     */
    override val fetcherFuc: (pageNo: Int) -> Unit = {
        hobbyVm.queryHobby(myHobbys)
    }

    /**
     * This is the count of selected labels. It is seeded from myHobbys and changed only by the
     * click handler below.
     */
    private var totalCount = 0


    /**
     * The status bar is set up before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.keyboardEnable(false)
        bar.fitsSystemWindows(true)
        bar.statusBarColor(com.kd.base.R.color.color_white)
        bar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.toolbar_rl))
        bar.init()
        super.onCreate(savedInstanceState)
    }

    override fun initViewData() {
        // Injection runs first so that myHobbys holds the passed-in labels before totalCount is
        // seeded from it.
        ARouter.getInstance().inject(this)
        mSmartRecycler.getSmartRefreshLayout().setEnableRefresh(false)
        mSmartRecycler.recyclerView.itemAnimator= NoSnapItemAnimator()
        (adapter as HobbyAdapter).let { hobbyAdapter ->
            //传递过来的 默认选中
            if (!myHobbys.isNullOrEmpty()) {
                // For example, three labels passed in leave room for seven more picks before the
                // cap of ten.
                totalCount = myHobbys.size
            }
            hobbyAdapter.setClickListener { position, tagPosition, labelBean ->
                //反选
                if (labelBean.selected == 1) {
                    totalCount--
                    val iterator = myHobbys.iterator()
                    // A stored label is removed only when its groupCode, code and name all match
                    // the clicked row and the option at tagPosition. Matching is by value, not by
                    // object identity.
                    while (iterator.hasNext()) {
                        val label = iterator.next()
                        hobbyAdapter.data[position].let {
                            if (it.groupCode == label.groupCode) {
                                it.options[tagPosition].let { option ->
                                    if (option.code == label.code) {
                                        if (option.name == label.name) {
                                            iterator.remove()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    labelBean.selected = 0
                    adapter.notifyItemChanged(position)
                } else {

                    // Once totalCount reaches 10, another pick only shows the hint toast and
                    // changes nothing.
                    if (totalCount < 10) {
                        totalCount++
                        labelBean.selected = 1
                        // The row's group code is stored on the label so the deselect branch can
                        // later match it by group.
                        labelBean.groupCode = hobbyAdapter.data[position].groupCode
                        myHobbys.add(labelBean)
                        adapter.notifyItemChanged(position)
                    } else {
                        toastCenter(
                            AppCache.getContext(),
                            getString(R.string.completeinfo_hobby_hint)
                        )
                    }

                }

            }
        }
        // The scroll view takes focus ahead of its children and requests it on every touch. The
        // listener returns false so the touch is still handled normally.
        findViewById<NestedScrollView>(R.id.scroll_view).descendantFocusability =
            ViewGroup.FOCUS_BEFORE_DESCENDANTS
        findViewById<NestedScrollView>(R.id.scroll_view).isFocusable = true
        findViewById<NestedScrollView>(R.id.scroll_view).isFocusableInTouchMode = true
        findViewById<NestedScrollView>(R.id.scroll_view).setOnTouchListener { v, event ->
            v.requestFocus()
            return@setOnTouchListener false
        }

        findViewById<Button>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
        super.initViewData()
        // Nested scrolling is turned off so the list scrolls as part of the outer
        // NestedScrollView.
        mSmartRecycler.recyclerView.isNestedScrollingEnabled = false
    }

    override fun observeLiveData() {
        // Each delivered list goes to the refresh view, and load-more is switched off because one
        // fetch returns everything.
        hobbyVm.hobbyListLiveData.observe(this, Observer {
            mSmartRecycler.onFetchDataFinish(it, true)
            adapter.setEnableLoadMore(false)
        })
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hobby
    }

    /**
     * 确认时返回已选择项
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // Back closes the screen without setting a result, so the caller gets no list.
                finish()

            }
            R.id.tv_ok -> {
                // The edited list replaces the extra on the original intent, which is sent back to
                // the caller.
                intent.putExtra("myHobbys", myHobbys)
                setResult(11002, intent)
                finish()
            }
        }
    }

}
