/*
 * Base activity that inflates a subclass layout and sets it as content. Unless disabled, it then
 * lays a Toolbar over the android content root and makes it the support action bar. onCreate runs
 * a fixed sequence: build the content view, run the onActivityCreateStart and changeTheme hooks,
 * set content, add and set up the toolbar, and finally call the abstract init. Subclasses shape
 * the result through the open request and is methods (layout, title text, color and size,
 * centering, mode, menu, icon and background). The fields hold the current toolbar and the
 * centered title view, which setToolbar and the title methods change after creation.
 */
package com.fenrinor.base_mvvm.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.fenrinor.base_mvvm.R
import com.fenrinor.base_mvvm.uitil.ClickUtil
import com.fenrinor.base_mvvm.uitil.SoftInputUtil

abstract class BaseFrameActivity : AppCompatActivity(), Toolbar.OnMenuItemClickListener {

    private var mToolbar: Toolbar? = null
    private var centerTitle: TextView? = null
    /**
     * The android.R.id.content container the toolbar is added to, set in onCreate after
     * setContentView.
     */
    private var mRootView: ViewGroup? = null
    private var mContentView: View? = null

    fun getMToolbar(): Toolbar? {
        return mToolbar
    }

    private val layInflater: LayoutInflater get() = LayoutInflater.from(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = layInflater
        // This must come first: a layout id of zero or less yields null, and the activity then
        // finishes before any hook, setContentView or init runs.
        mContentView = createContainerView(inflater, getLayoutId())
        if (mContentView == null) {
            finish()
            return
        }
        onActivityCreateStart()
        // Both hooks run before setContentView, so they act before the content is attached.
        changeTheme()
        //setContentView
        setContentView(mContentView)
        mRootView = findViewById<ViewGroup>(android.R.id.content)
        //toolbar处理
        if (isToolBarEnable()) {
            val toolbarLayout: Int =
                if (isTitleCenter()) R.layout.frame_base_toolbar_center else R.layout.frame_base_toolbar_normal
            mToolbar = inflater.inflate(toolbarLayout, null) as Toolbar
            val height = resources.getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            // The toolbar is added after the content view, so it is drawn on top of the content in
            // the same root.
            mRootView!!.addView(mToolbar, layoutParams)
            if (isTitleCenter()) {
                centerTitle = mToolbar?.findViewById(R.id.toolbar_title_tv)
            }
            // Mode 1, the default, pushes the content down by the toolbar height. Other modes
            // leave the margin alone, so the toolbar overlaps the content. The cast relies on the
            // content root handing out FrameLayout params.
            if (requestToolbarMode() == 1) { //content要给个marginTop,让出toolbar的高度
                val layoutParams = mContentView!!.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    height,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )
                mContentView!!.layoutParams = layoutParams
            }
            setToolbarTitle(getToolBarTitle(), getToolBarTitleColor(), getToolBarTitleSize())
            //为了在Activity中可以再次setToolbar
            setupToolbar()
        }
        init()
    }

    open fun getToolBarTitle(): String {
        return title as String
    }

    open fun getToolBarTitleColor(): Int {
        return R.color.color_black
    }

    open fun getToolBarTitleSize(): Float {
        return 26f
    }

    open fun createContainerView(inflater: LayoutInflater, layoutResID: Int): View? {
        return if (layoutResID > 0) inflater.inflate(layoutResID, null) else null
    }

    protected fun setToolbar(toolbar: Toolbar) {
        // Passing a different toolbar hides the old one and reruns setupToolbar, so the new one
        // becomes the support action bar. Passing the current toolbar does nothing.
        if (mToolbar !== toolbar) {
            mToolbar?.visibility = View.GONE
            mToolbar = toolbar
            setupToolbar()
        }
    }

    private fun setupToolbar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(homeAsUpEnable())//返回箭头
            supportActionBar?.setDisplayShowHomeEnabled(true)
            //返回按钮图标
            val logo = requestNavigationIcon()
            // The default of -1 fails this check, so the standard up indicator stays.
            if (logo > 0) {
                supportActionBar?.setHomeAsUpIndicator(logo)
            }
            if (isTitleCenter()) {
                // This hides the action bar title so that only the centered TextView shows the
                // text.
                supportActionBar?.setDisplayShowTitleEnabled(false)
            }
            //toolbar背景
            val drawable = requestToolBarBackground()
            mToolbar?.background = drawable
            //点击toolbar的时候隐藏输入法
            mToolbar?.setOnTouchListener(toolbarTouch)
            mToolbar?.setOnMenuItemClickListener(this)
            mToolbar?.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Navigation clicks go back only when ClickUtil.isClickAvalible() allows it.
                    if (ClickUtil.isClickAvalible()) {
                        onBackPressed()
                    }
                }
            })
        }
    }
    private val toolbarTouch = object : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                hideSoftInputView()
            }
            // Returning false leaves the touch unconsumed, so the toolbar's own buttons and menu
            // items still receive it.
            return false
        }
    }


    @ToolbarMode
    open fun requestToolbarMode(): Int {
        return 1
    }
    /**
     * 由子类实现
     *
     * @return R.menu.XX
     */
    open fun requestMenuId(): Int {
        return 0
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuId: Int = requestMenuId()
        // A menu id of 0, the default, adds no items.
        if (menuId > 0) {
            this.menuInflater.inflate(menuId, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return false
    }

    open fun requestToolBarBackground(): Drawable? = null

    open fun requestNavigationIcon(): Int {
        return -1
    }

    /**
     * This updates the activity title as well as the visible toolbar text, using the centered
     * TextView when isTitleCenter() is true and Toolbar.title otherwise.
     */
    fun reSetToolbarTitle(title: CharSequence) {
        setTitle(title)
        if (mToolbar != null) {
            if (isTitleCenter()) {
                centerTitle?.text = title
            } else {
                mToolbar?.title = title
            }
        }
    }

    private fun setToolbarTitle(toolbarTitle: CharSequence, color: Int, size: Float) {
        if (mToolbar != null) {
            if (isTitleCenter()) {
                centerTitle?.text = toolbarTitle
                // The color argument is a color resource id resolved here. The size goes to
                // TextView.setTextSize, which reads it as scaled pixels, so the default 26f means
                // 26sp.
                centerTitle?.setTextColor(resources.getColor(color))
                centerTitle?.setTextSize(size)
            } else {
                mToolbar?.title = toolbarTitle
            }
        }
    }


    open fun homeAsUpEnable(): Boolean {
        return true
    }

    open fun isToolBarEnable(): Boolean {
        return true
    }

    open fun isTitleCenter(): Boolean {
        return false
    }

    open fun onActivityCreateStart() {

    }

    open fun changeTheme() {

    }

    abstract fun getLayoutId(): Int

    fun hideSoftInputView() {
        SoftInputUtil.hideSoftInputView(this)
    }

    abstract fun init()

    abstract fun showLoading(toShow: Boolean)


}
