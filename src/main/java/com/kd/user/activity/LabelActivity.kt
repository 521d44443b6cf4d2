/*
 * Lets the user choose up to six labels from two chip lists. The labels passed in fill the chosen
 * list, and the labels the view model emits fill the candidate list. Tapping a chip moves it from
 * one list to the other, and totalCount tracks how many are chosen. Confirming sends myLabels back
 * with result code 10002, while back only finishes. ARouter injection must run before queryLabel
 * and initChecked, because both read myLabels.
 */
package com.kd.user.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.model.mine.LabelBean
import com.kd.base.weigdt.NoSnapItemAnimator
import com.kd.base.weigdt.SpaceItemDecoration
import com.kd.user.R
import com.kd.user.adapter.LabelAdapter
import com.kd.user.vm.LabelVm
import com.quararen.ut.AppCache
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlinx.android.synthetic.main.activity_label.*

class LabelActivity : BaseActivity(), View.OnClickListener {
    // The view model is scoped to this activity's store, and its factory is given the launch
    // extras.
    private val labelVm: LabelVm by ViewModelLazy(
        LabelVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )

    override fun isToolBarEnable() = false

    // ARouter sets this from the "myLabels" extra during initViewData; it stays null when the
    // extra is absent.
    @JvmField
    @Autowired
    var myLabels: ArrayList<LabelBean>? = null

    // Holds the number of chosen labels. It starts at the size of the passed-in list and is
    // checked against six before any move into the chosen list.
    private var totalCount = 0

    private val label1Adapter: LabelAdapter by lazy { LabelAdapter() }

    private val label2Adapter: LabelAdapter by lazy { LabelAdapter() }

    override fun getLayoutId() = R.layout.activity_label

    override fun observeLiveData() {
        // Each emission sets up the candidate list again and replaces its items with the emitted
        // labels.
        labelVm.labelListLiveData.observe(this, Observer { myData ->
            label2_rv.adapter = label2Adapter
            label2Adapter.isChoose = false
            label2_rv.isNestedScrollingEnabled = false
            label2_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
            label2_rv.itemAnimator = NoSnapItemAnimator()
            val lm = ChipsLayoutManager.newBuilder(this) //设置水平居中
                    .setChildGravity(Gravity.TOP)
                    .setScrollingEnabled(false)
                    .setMaxViewsInRow(Int.MAX_VALUE)
                    .setGravityResolver { Gravity.CENTER }
                    .build()
            label2_rv.layoutManager = lm
            label2Adapter.setNewData(myData)
            // While fewer than six are chosen, a tapped candidate is marked selected and moved to
            // the chosen list. For example, with 5 chosen a tap makes 6, and any later tap only
            // shows the hint toast.
            label2Adapter.setClickListener { postion, item ->
                if (totalCount < 6) {
                    item.selected = 1
                    label1Adapter.addData(item)
                    label2Adapter.remove(postion)
                    totalCount++
                } else {
                    toastCenter(AppCache.getContext(), getString(R.string.completeinfo_label_hint))
                }
            }
        })
    }

    override fun initViewData() {
        // Injection comes first so that myLabels is set before queryLabel and initChecked use it.
        ARouter.getInstance().inject(this)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.keyboardEnable(false)
        immersionBar.fitsSystemWindows(true)
        immersionBar.statusBarColor(com.kd.base.R.color.color_white)
        immersionBar.titleBarMarginTop(toolbar_rl)
        immersionBar.init()
        labelVm.queryLabel(myLabels)
        // The scroll view takes focus before its children, and a touch moves focus to it;
        // returning false lets the touch go on to normal handling.
        scroll_view.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        scroll_view.isFocusable = true
        scroll_view.isFocusableInTouchMode = true
        scroll_view.setOnTouchListener { v, event ->
            v.requestFocus()
            false
        }
        initChecked()
        iv_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
    }

    fun initChecked() {
        // Without labels passed in the screen starts from an empty list, which the adapter then
        // shares, so the picks are returned. The passed-in labels count toward the cap of six.
        if (myLabels == null) myLabels = arrayListOf()
        totalCount = myLabels?.size ?: 0
        label1_rv.adapter = label1Adapter
        label1Adapter.isChoose = true
        label1_rv.isNestedScrollingEnabled = false
        label1_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        label1_rv.itemAnimator = NoSnapItemAnimator()
        val lm = ChipsLayoutManager.newBuilder(this) //设置水平居中
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Int.MAX_VALUE)
            .setGravityResolver { Gravity.CENTER }
            .build()
        label1_rv.layoutManager = lm
        label1Adapter.setNewData(myLabels)
        // Tapping a chosen label frees one slot, clears its selected flag and returns it to the
        // candidates.
        label1Adapter.setClickListener { postion, item ->
            totalCount--
            item.selected = 0
            label2Adapter.addData(item)
            label1Adapter.remove(postion)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_ok -> {
                // Puts the current myLabels into the launching intent, which is then returned with
                // result code 10002.
                intent.putExtra("myLabels", myLabels)
                setResult(10002, intent)
                finish()
            }
        }
    }
}
