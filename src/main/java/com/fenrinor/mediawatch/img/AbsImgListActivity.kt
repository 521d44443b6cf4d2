/*
 * Pages through a list of WatchAble items one full screen at a time, starting at the position and
 * orientation given by WatchHelper.mSource. onCreate lets a subclass add an overlay, installs the
 * paging layout manager, attaches the subclass adapter, has initData fill it, and then scrolls to
 * the start page. Page changes reach subclasses through onSelect.
 */
package com.fenrinor.mediawatch.img

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.mediawatch.R
import com.fenrinor.mediawatch.ViewPagerLayoutManager
import com.fenrinor.mediawatch.WatchAble
import com.fenrinor.mediawatch.WatchHelper

abstract class AbsImgListActivity<T : WatchAble> : AppCompatActivity() {

    /**
     * Read once when the activity is built; it falls back to page 0 when there is no source.
     */
    protected var currentPage = WatchHelper.mSource?.position ?: 0

    abstract fun getAdapter(): BaseQuickAdapter<T, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_abs_imglist)

        val parent = findViewById<FrameLayout>(R.id.flContent)
        addCoverView(parent)

        val recy = findViewById<RecyclerView>(R.id.recy)
        val mViewPagerLayoutManager = ViewPagerLayoutManager(
            this@AbsImgListActivity,
            WatchHelper.mSource?.orientation ?: OrientationHelper.VERTICAL
        )
        mViewPagerLayoutManager.setOnViewPagerListener(object : ViewPagerLayoutManager.OnViewPagerListener {
            override fun onInitComplete() {
                onSelect(currentPage)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // Skips repeat callbacks for the page already shown, so settling again on page 3
                // does not call onSelect a second time.
                if (currentPage != position) {
                    currentPage = position
                    onSelect(currentPage)
                }
            }
        })
        recy.layoutManager = mViewPagerLayoutManager
        recy.adapter = getAdapter()
        // Runs after the adapter is attached, because subclasses fill the list through
        // getAdapter().
        initData()

        // Runs after initData, so the target page already exists in the adapter.
        recy.scrollToPosition(WatchHelper.mSource?.position ?: 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only when the viewer is closed: a rotation's new instance still reads the source.
        if (isFinishing) WatchHelper.onWatchFinish()
    }

    abstract fun initData()

    open fun addCoverView(flContent: FrameLayout) {
    }

    open fun onSelect(index: Int) {
    }
}
