/*
 * Base list screen that supplies what the parent list activity asks for: a lazily built empty
 * view, a classic pull-to-refresh header, the loading-dialog toggle and white toolbar styling with
 * a black back icon and an 18-unit centered title. It repeats BaseActivity's loading and
 * status-bar code because it extends a different parent class.
 */
package com.kd.base.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.gyf.immersionbar.ImmersionBar
import com.fenrinor.base_mvvm.mvvm.BaseRecyclerActivity
import com.kd.base.R
import com.kd.base.dialog.LoadingDialog
import com.kd.base.weigdt.CommonEmptyView
import com.quararen.refresh.IEmptyView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * Description: 列表界面
 */
abstract class RecyclerActivity<T>: BaseRecyclerActivity<T>() {
    /**
     * Built on first access and reused after that, so getEmptyView returns the same instance every
     * time.
     */
    val emptyView: CommonEmptyView by lazy {
        CommonEmptyView(this@RecyclerActivity)
    }
    override fun getEmptyView(): IEmptyView? {
        return emptyView
    }

    /**
     * Makes a new header on each call.
     */
    override fun getGetRefreshHeader(): RefreshHeader {
        return ClassicsHeader(this)
    }

    override fun showLoading(toShow: Boolean) {
        if(toShow){
            LoadingDialog.showLoadingDialog(this);
        }else{
            LoadingDialog.cancelLoadingDialog();
        }
    }

    /**
     * Works as in BaseActivity; init() has to stay last for the options to apply.
     */
    fun setImmersionBar(darkFont: Boolean, fitSystemWindow: Boolean, transparentStatusbar: Boolean, isSetMargin: Boolean){
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(darkFont)
        immersionBar.keyboardEnable(false)
        immersionBar.fitsSystemWindows(fitSystemWindow)
        if(!transparentStatusbar){
            immersionBar.statusBarColor(R.color.color_white)
        }
        if(isSetMargin){
            immersionBar.titleBarMarginTop(getMToolbar())
        }
        immersionBar.init()
    }
    override fun requestToolBarBackground(): Drawable {
        return ColorDrawable(resources.getColor(R.color.color_white))
    }


    override fun requestNavigationIcon(): Int {
        return R.drawable.back_icon_black
    }

    override fun getToolBarTitleSize(): Float {
        return 18F
    }

    override fun isTitleCenter(): Boolean {
        return true
    }
}
