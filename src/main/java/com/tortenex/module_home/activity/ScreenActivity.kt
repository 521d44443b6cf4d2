/*
 * Filter screen that edits one of two shared condition holders: ScreenCondition when
 * UserInfoManager.getGender() converts to 1, FemaleScreenCondition otherwise, and the same check
 * picks the branch in every method. initViewData wires the views, attaches the label list, then
 * copies any saved conditions into the form. Label taps are tracked in an LRUCache keyed by list
 * position. Confirm writes the cache, the adapter list, the region and the toggles back to the
 * holder. Reset empties the holder and the cache; both confirm and reset then set RESULT_OK and
 * finish.
 */
package com.tortenex.module_home.activity

import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.adapterBaseQuickAdapter.LabelAdapter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.SelectorBean
import com.kd.base.model.home.FemaleScreenCondition
import com.kd.base.model.home.ScreenCondition
import com.kd.base.model.mine.LabelModel
import com.kd.base.util.LRUCache
import com.kd.base.util.SelectorUtil
import com.kd.base.weigdt.SpaceItemDecoration
import com.kd.module_login.viewmodel.CompleteInfoVm
import com.tortenex.module_home.R
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlinx.android.synthetic.main.activity_screen.*

/**
 * 筛选页面
 */
class ScreenActivity : BaseActivity(), View.OnClickListener, SelectorUtil.OnSelectedListener {

    var selectorUtil: SelectorUtil? = null
    // Starts with empty province and city, so confirming without picking a region stores empty
    // strings; onCityClick replaces the whole bean.
    var selectorCityBean: SelectorBean = SelectorBean().apply { province = ""; city = "" }


    val completeInfoVm by viewModels<CompleteInfoVm> { ActivityVmFac(this.application, this.intent.extras, this) }
    // Holds selected labels as position-to-key entries; when put returns a position other than -1,
    // the click listener deselects the label at that position.
    var lruCache = LRUCache(3)


    override fun initViewData() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .fitsSystemWindows(true)
                .statusBarColor(com.kd.base.R.color.color_white)
                .titleBarMarginTop(toolbar_rl)
                .init()

        // rl_screen is shown only on the gender-1 branch, the only branch that reads and writes
        // the isOpen and isAuthentication toggles.
        if (UserInfoManager.getGender().toInt() == 1) rl_screen.visibility = View.VISIBLE
        else rl_screen.visibility = View.GONE

        selectorUtil = SelectorUtil(this, this)
        // City data is requested here, before the user can open the selector through map_select.
        selectorUtil?.getCityData()
        iv_back.setOnClickListener(this)
        map_select.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        tv_reset.setOnClickListener(this)
        // initList must run before setData so the adapter is attached before setData replaces its
        // list with the saved echoMatchs.
        initList()
        setData()
    }

    override fun getLayoutId(): Int = R.layout.activity_screen

    override fun observeLiveData() {
        // Each fetched label list replaces the adapter data, so any isSelect flags on the previous
        // list are no longer shown.
        completeInfoVm.FateListLiveData.observe(this, Observer<ArrayList<LabelModel>> {
            labelAdapter.setNewData(it)
        })
    }


    private val labelAdapter by lazy { LabelAdapter() }

    private fun initList() {
        if (UserInfoManager.getGender().toInt() == 1) {
            // Labels are fetched only when no matches are saved; otherwise setData shows the saved
            // list instead.
            if (ScreenCondition.matchs.size <= 0) {
                completeInfoVm.getFate()
            }
        }else{
            if (FemaleScreenCondition.matchs.size <= 0) {
                completeInfoVm.getFate()
            }
        }
        this.rv_fate_sought.adapter = labelAdapter
        val manager = ChipsLayoutManager.newBuilder(this)
                //set vertical gravity for all items in a row. Default = Gravity.CENTER_VERTICAL
                .setChildGravity(Gravity.TOP)
                //whether RecyclerView can scroll. TRUE by default
                .setScrollingEnabled(false)
                //set maximum views count in a particular row
                .setMaxViewsInRow(Integer.MAX_VALUE)
                //set gravity resolver where you can determine gravity for item in position.
                //This method have priority over previous one
                .setGravityResolver { position -> Gravity.CENTER }
                .build()
        this.rv_fate_sought.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        this.rv_fate_sought.layoutManager = manager
        // Tapping an unselected label puts its position into the cache; if put returns another
        // position, that label is unticked. For example, with positions 0, 2 and 5 selected,
        // tapping 7 may return 0, which is then cleared while 7 is ticked. Tapping a selected
        // label removes its position. notifyDataSetChanged redraws the whole list because up to
        // two items can change.
        labelAdapter.setOnItemChildClickListener { adapter, view, position ->
            val labelModel = adapter.getItem(position) as LabelModel
            if (!labelModel.isSelect) {
                val result = lruCache.put(position, labelModel.key)
                if (result != -1) {
                    val model = adapter.getItem(result) as LabelModel
                    model.isSelect = false
                }
            } else {
                lruCache.remove(position)
            }

            labelModel.isSelect = !labelModel.isSelect
            labelAdapter.notifyDataSetChanged()
        }

    }

    private fun setData() {
        if (UserInfoManager.getGender().toInt() == 1) {
            if (ScreenCondition.isNotNullData()) {

                // Saved matches go back into the cache so earlier picks still count and are
                // written again on confirm.
                for ((key, value) in ScreenCondition.matchs) {
                    lruCache.put(key, value)
                }

                selectorCityBean.city = ScreenCondition.city
                selectorCityBean.province = ScreenCondition.province
                map_select.text = ScreenCondition.province + " " + ScreenCondition.city
                // echoMatchs is the adapter list saved on confirm, so its isSelect flags match the
                // entries just restored to the cache.
                labelAdapter.setNewData(ScreenCondition.echoMatchs)
                isOpen.isChecked = ScreenCondition.openWx
                isAuthentication.isChecked = ScreenCondition.authc
            }
        }else{
            if (FemaleScreenCondition.isNotNullData()) {
                for ((key, value) in FemaleScreenCondition.matchs) {
                    lruCache.put(key, value)
                }
                selectorCityBean.city = FemaleScreenCondition.city
                selectorCityBean.province = FemaleScreenCondition.province
                map_select.text = FemaleScreenCondition.province + " " + FemaleScreenCondition.city
                labelAdapter.setNewData(FemaleScreenCondition.echoMatchs)

            }
        }
    }

    private fun submit() {
        if (UserInfoManager.getGender().toInt() == 1) {
            if (!lruCache.isEmpty()) {
                // The map is cleared and refilled from the cache entries' own key and value
                // fields; an empty cache instead gets a fresh HashMap.
                ScreenCondition.matchs.clear()
                val caches = lruCache.caches
                for ((key, value) in caches) {
                    ScreenCondition.matchs[value.key] = value.value
                }
            } else {
                ScreenCondition.matchs = HashMap()
            }

            // Saves the adapter list with its isSelect flags so setData can show the same ticks
            // next time; the cast requires the adapter data to be an ArrayList.
            ScreenCondition.echoMatchs = labelAdapter.data as ArrayList<LabelModel>
            ScreenCondition.province = selectorCityBean.province
            ScreenCondition.city = selectorCityBean.city
            ScreenCondition.authc = isAuthentication.isChecked
            ScreenCondition.openWx = isOpen.isChecked
        }else{
            if (!lruCache.isEmpty()) {
                FemaleScreenCondition.matchs.clear()
                val caches = lruCache.caches
                for ((key, value) in caches) {
                    FemaleScreenCondition.matchs[value.key] = value.value
                }
            } else {
                FemaleScreenCondition.matchs = HashMap()
            }

            // This branch stores no toggle values, matching setData, which restores none on this
            // side.
            FemaleScreenCondition.echoMatchs = labelAdapter.data as ArrayList<LabelModel>
            FemaleScreenCondition.province = selectorCityBean.province
            FemaleScreenCondition.city = selectorCityBean.city

        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> finish()
            R.id.map_select -> {
                selectorCityBean.type = 5
                // The chosen region comes back through onCityClick.
                selectorUtil?.showSelector(selectorCityBean)
            }
            R.id.tv_confirm -> {
                submit()
                setResult(RESULT_OK)
                finish()
            }
            R.id.tv_reset -> {
                if (UserInfoManager.getGender().toInt() == 1){
                    // The holder is emptied first, then its emptied fields are copied into the
                    // form.
                    ScreenCondition.emptyData()
                    selectorCityBean.province = ""
                    selectorCityBean.city = ""
                    map_select.text = ScreenCondition.province + " " + ScreenCondition.city
                    isOpen.isChecked = ScreenCondition.openWx
                    isAuthentication.isChecked = ScreenCondition.authc
                }else{
                    FemaleScreenCondition.emptyData()
                    selectorCityBean.province = ""
                    selectorCityBean.city = ""
                    map_select.text = FemaleScreenCondition.province + " " + FemaleScreenCondition.city
                }

                // The cache is cleared and the label list requested again before the screen closes
                // with RESULT_OK, as confirm does.
                lruCache.clear()
                completeInfoVm.getFate()
                setResult(RESULT_OK)
                finish()
            }

        }

    }

    // A null bean is ignored; otherwise the selector's bean replaces the current one, and its
    // content becomes the region label text.
    override fun onCityClick(bean: SelectorBean?) {
        if (bean != null) {
            selectorCityBean = bean
            map_select.text = bean.content
        }
    }
}
