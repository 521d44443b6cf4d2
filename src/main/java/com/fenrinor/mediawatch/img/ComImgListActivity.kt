/*
 * Shows the images of WatchHelper.mSource in an AbsWatchAdapter, with a close button and a
 * "current/total" counter laid over the pages.
 */
package com.fenrinor.mediawatch.img

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.mediawatch.AbsWatchAdapter
import com.fenrinor.mediawatch.R
import com.fenrinor.mediawatch.WatchAble
import com.fenrinor.mediawatch.WatchHelper

class ComImgListActivity : AbsImgListActivity<WatchAble>() {
    var tvIndex: TextView? = null
    private val mAdapter by lazy { AbsWatchAdapter() }
    override fun getAdapter(): BaseQuickAdapter<WatchAble, *> {
        return mAdapter
    }

    override fun initData() {
        // Throws if mSource is null, because of the !!.
        getAdapter().setNewData(WatchHelper.mSource!!.imgs)
    }

    override fun addCoverView(flContent: FrameLayout) {
        super.addCoverView(flContent)
        val view = layoutInflater.inflate(R.layout.layout_common_cover, flContent, false)
        val ivClose = view.findViewById<View>(R.id.ivClose)
        // addCoverView runs before the pager exists, so tvIndex is set before any onSelect call.
        tvIndex = view.findViewById(R.id.tvIndex)
        ivClose.setOnClickListener { finish() }
        flContent.addView(view)
    }

    override fun onSelect(index: Int) {
        super.onSelect(index)
        // Index 0 of a 5-image list shows "1/5".
        tvIndex?.text = (index+1).toString() + "/" + getAdapter().data.size
    }
}
