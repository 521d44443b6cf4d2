/*
 * Base activity that shows or hides the shared loading dialog on request and sets fixed toolbar
 * defaults: a white background, a black back icon and an 18-unit centered title, with the toolbar
 * itself turned off. setImmersionBar styles the status bar through ImmersionBar and reads
 * getMToolbar() only when a margin is asked for.
 */
package com.kd.base.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.fenrinor.base_mvvm.mvvm.BaseVmActivity
import com.kd.base.R
import com.kd.base.dialog.LoadingDialog

abstract class BaseActivity: BaseVmActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    /**
     * true shows the loading dialog tied to this activity; false cancels it through a static call
     * that is given no activity.
     */
    override fun showLoading(toShow: Boolean) {
        if(toShow){
            LoadingDialog.showLoadingDialog(this);
        }else{
            LoadingDialog.cancelLoadingDialog();
        }
   }
    /**
     * Options build up on one ImmersionBar and apply only at init(), so init() stays last.
     * Example: (true, true, false, false) gives dark status text, a white status bar, fitted
     * system windows and no toolbar margin.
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
    override fun requestToolBarBackground(): Drawable? {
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

    /**
     * false turns the toolbar off for subclasses that don't override this.
     */
    override fun isToolBarEnable(): Boolean {
        return false
    }
}
