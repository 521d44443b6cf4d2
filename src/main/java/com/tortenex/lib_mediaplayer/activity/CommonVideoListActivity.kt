/*
 * Concrete video list driven by route extras. ARouter fills videoList and position during
 * onActivityCreateStart. The base class then reads them through initAdapter and getStartPosition
 * and shows a toolbar cover with a back button.
 */
package com.tortenex.lib_mediaplayer.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.tortenex.lib_mediaplayer.R
import com.tortenex.lib_mediaplayer.adapter.CommonVideoAdapter
import com.tortenex.lib_mediaplayer.model.PlayAble

class CommonVideoListActivity : AbsVideoListActivity<PlayAble>() {
    @JvmField
    @Autowired(name = "video_lists")
    var videoList: ArrayList<PlayAble> = ArrayList()

    @JvmField
    @Autowired(name = "position")
    var position: Int = 0
    override fun onActivityCreateStart() {
        super.onActivityCreateStart()

        // inject copies the "video_lists" and "position" extras into the fields. If injection has
        // not run, initAdapter and getStartPosition see the defaults, which are an empty list and
        // 0.
        ARouter.getInstance().inject(this)
    }

    override val mCommonVideoAdapter: CommonVideoAdapter<PlayAble>
            by lazy { CommonVideoAdapter<PlayAble>(mVideoPlayer) }

    override fun getCoverLayout(parent: ViewGroup): View? {
        // parent supplies only layout params here. The base class adds the returned view to
        // flCoverContent.
        return LayoutInflater.from(this).inflate(R.layout.layout_video_toolbar, parent, false)
    }

    override fun getStartPosition(): Int {
        return position
    }

    override fun initOtherView() {
        // Light status-bar text is used, and the toolbar is padded to clear the status bar.
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .titleBar(findViewById<RelativeLayout>(R.id.toolbar))
            .fitsSystemWindows(true)
            .init()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initAdapter() {
        // Load-more is disabled because the whole list arrives in the intent.
        mCommonVideoAdapter.setEnableLoadMore(false)

        mCommonVideoAdapter.setNewData(videoList)
    }

    override fun observeLiveData() {

    }
}
