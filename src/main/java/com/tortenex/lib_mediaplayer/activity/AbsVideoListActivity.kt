/*
 * Base screen for a vertically paged video list that shares one player view across all pages. The
 * player is inflated lazily and registered as a lifecycle observer. It is handed to a
 * PagerLayoutManager whose page callback calls onSelect. initViewData adds an optional cover, then
 * runs the subclass's initAdapter, attaches the RecyclerView and runs initOtherView, in that
 * order. onSelect moves the player's status listener and its SmallVideoCtroller from the previous
 * page to the selected one, loads that item's play URL and starts playback.
 */
package com.tortenex.lib_mediaplayer.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.player.video.LifecycleVideoView
import com.kd.base.activity.BaseActivity
import com.tortenex.lib_mediaplayer.PagerLayoutManager
import com.tortenex.lib_mediaplayer.R
import com.tortenex.lib_mediaplayer.SmallVideoCtroller
import com.tortenex.lib_mediaplayer.adapter.CommonVideoAdapter
import com.tortenex.lib_mediaplayer.model.PlayAble

abstract class AbsVideoListActivity<T : PlayAble> : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_common_list

    /**
     * The view is inflated with flCoverContent only as the layout-params parent, because
     * attachToRoot is false, so it is not added there. Being lazy, it is added to the lifecycle
     * once, on first access.
     */
    protected val mVideoPlayer: LifecycleVideoView by lazy {
        (layoutInflater.inflate(
            R.layout.video_view, findViewById<FrameLayout>(
                R.id.flCoverContent
            ), false
        ) as LifecycleVideoView).apply { this@AbsVideoListActivity.lifecycle.addObserver(this) }

    }

    /**
     * Adapter index of the selected page. initRecyView sets it to the start position, and every
     * onSelect overwrites it.
     */
    var currentPositon = 0


    protected val mLayoutManager: PagerLayoutManager by lazy {
        PagerLayoutManager(this@AbsVideoListActivity, 1).apply {
            setViewGroup(mVideoPlayer,object : PagerLayoutManager.IreloadInterface{
                override fun onReloadPage(position: Int, isBottom: Boolean, view: View) {
                    //-1000：重新加载当前页
                    if(position==-1000){
                        // Any other position equal to currentPositon is skipped, so playback does
                        // not restart on the same page. For example, with currentPositon 3, a
                        // callback with 3 does nothing and a callback with 4 calls onSelect(4,
                        // view).
                        onSelect(currentPositon ,view)
                    }else if (position!=currentPositon){
                        onSelect(position,view)
                    }
                }

                override fun onDestroyPage(isNext: Boolean, position: Int, view: View) {
                }

            })
        }
    }

    /**
     * Controller on the page that last received the player. It stays null when the selected view
     * has no smallVideoCtroller.
     */
    private var lastSmallVideoCtroller: SmallVideoCtroller? = null

    abstract val mCommonVideoAdapter: CommonVideoAdapter<T>
    abstract fun initAdapter()
    abstract fun getStartPosition(): Int
    override fun initViewData() {
        getCoverLayout(findViewById<FrameLayout>(R.id.flCoverContent))?.let { coverLayout ->
            findViewById<FrameLayout>(R.id.flCoverContent).addView(coverLayout)
            findViewById<FrameLayout>(R.id.flCoverContent).visibility = View.VISIBLE
        }
        // initAdapter must run before initRecyView, because initRecyView attaches
        // mCommonVideoAdapter to the RecyclerView.
        initAdapter()
        initRecyView()
        initOtherView()
    }
    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }
    open fun initOtherView() {

    }

    override fun isToolBarEnable() = false

    /**
     * Scrolls through both the RecyclerView and the manager with offset 0, so the start item sits
     * at the top. currentPositon is set without calling onSelect.
     */
    private fun initRecyView() {
        findViewById<RecyclerView>(R.id.rvVideoList).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rvVideoList).setAnimation(null)
        findViewById<RecyclerView>(R.id.rvVideoList).adapter = mCommonVideoAdapter
        findViewById<RecyclerView>(R.id.rvVideoList)
            .scrollToPosition(getStartPosition())

        mLayoutManager.scrollToPositionWithOffset(getStartPosition(), 0)
        currentPositon = getStartPosition()
    }




    /**
     * position must be a valid index into mCommonVideoAdapter.data. If v is null or has no
     * smallVideoCtroller, the old controller is still detached and nothing new is set up or
     * played.
     */
    open fun onSelect(position: Int, v: View?) {
        currentPositon = position
        lastSmallVideoCtroller?.detach()
        if (lastSmallVideoCtroller != null) {
            mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!, false)
        }
        lastSmallVideoCtroller =
            v?.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller)
        if (lastSmallVideoCtroller != null) {
            mVideoPlayer.addPlayStatusListener(lastSmallVideoCtroller!!, true)
            lastSmallVideoCtroller?.attach(mVideoPlayer)
            mCommonVideoAdapter.data[position].getVideoCover()
            mVideoPlayer.setUp(
                mCommonVideoAdapter.data[position].getPlayUrl(), null,
                false
            )
            mVideoPlayer.startPlay()
        }
    }
}
