/*
 * Full-screen image pager. initViewData first injects the route extras, then styles the status
 * bar. Next it builds one PhotoFragment per ImgWatchWrap, jumps to the start page and keeps an
 * "n/total" index label in sync with the selected page. The label is hidden when there is exactly
 * one image.
 */
package com.tortenex.lib_mediaplayer.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.kd.base.activity.BaseActivity
import com.kd.base.weigdt.ViewPagerFixed
import com.tortenex.lib_mediaplayer.R
import com.tortenex.lib_mediaplayer.fragment.PhotoFragment
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap

class PhotoListActivity : BaseActivity(){
    @JvmField
    @Autowired(name = "img_lists")
    var imgs: ArrayList<ImgWatchWrap> = ArrayList()
    @JvmField
    @Autowired(name = "position")
    var position:Int=0
 override fun getLayoutId() = R.layout.activity_photo_list

    override fun isToolBarEnable()=false
    override fun initViewData() {
        // Injection must come first, because the adapter, currentItem and the index text all read
        // imgs and position.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .keyboardEnable(false)
            .titleBar(findViewById<RelativeLayout>(R.id.toolbar))
            .fitsSystemWindows(true)
            .init()
        val adapter = MyFragmentAdapter(imgs, supportFragmentManager)
        findViewById<ViewPagerFixed>(R.id.vp_pager).adapter = adapter
        // currentItem is set after the adapter so there are pages to select.
        findViewById<ViewPagerFixed>(R.id.vp_pager).currentItem=position
        // Shows a 1-based index. For example, position 2 with five images gives "3/5".
        findViewById<TextView>(R.id.tvIndex).text =
            (position + 1).toString() + "/" + imgs.size.toString()
        // Only exactly one image hides the label. An empty list shows "1/0".
        if (imgs.size == 1){
            findViewById<TextView>(R.id.tvIndex).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tvIndex).visibility=View.VISIBLE
        }
        findViewById<ViewPagerFixed>(R.id.vp_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) = Unit

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                )= Unit

                // This position parameter shadows the field, so the field keeps the start index.
                override fun onPageSelected(position: Int) {
                    findViewById<TextView>(R.id.tvIndex).text =
                        (position + 1).toString() + "/" + imgs.size.toString()
                }

            })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun observeLiveData() = Unit

    /**
     * Pages come from the list passed in, not directly from imgs.
     */
    inner class MyFragmentAdapter(val list: ArrayList<ImgWatchWrap>, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = PhotoFragment.newInstance(list[position]
        )

        override fun getCount(): Int {
            return list.size
        }
    }


}
