/*
 * Shows a full-screen pager of images, one PhotoWrapFragment per image string, opened at a chosen
 * index, with a close button and a page counter. initViewData must inject the intent extras before
 * it builds the adapter, because the adapter and the counter both read imgs and position. The
 * adapter keeps the same list instance as the activity and builds each page from its entry.
 */
package com.kd.user.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.activity.BaseActivity
import com.kd.user.R
import com.kd.user.fragment.PhotoWrapFragment
import kotlinx.android.synthetic.main.user_activity_photolist.*

class PhotoWatchActivity : BaseActivity() {

    @JvmField
    var position: Int = 0

    @JvmField
    var imgs: ArrayList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.user_activity_photolist
    }


    override fun initViewData() {
        setImmersionBar(true, true, true, false)
        //注入
        ARouter.getInstance().inject(this)
        // Built after injection; if no list was passed, imgs is empty and the pager has no pages.
        val myFragmentPagerAdapter = MyFragmentAdapter(
            imgs,
            supportFragmentManager
        )
        vp_pager.adapter = myFragmentPagerAdapter
        vp_pager.currentItem = position
        // 关闭
        ivClose.setOnClickListener { onBackPressed() }
        // The counter is 1-based: start index 2 with five images reads "3/5".
        tvIndex.text = "" + (position + 1) + "/" + imgs.size
        vp_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // This parameter shadows the field, so the counter follows the selected page while the
            // field keeps the start index.
            override fun onPageSelected(position: Int) {
                tvIndex.text = "" + (position + 1) + "/" + imgs.size
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

        })

    }

    override fun observeLiveData() {

    }


    inner class MyFragmentAdapter : FragmentPagerAdapter {

        private val list: ArrayList<String>

        constructor(list: ArrayList<String>, fm: FragmentManager) : super(fm) {
            this.list = list
        }

        override fun getItem(position: Int): Fragment {
            return PhotoWrapFragment.newInstance(list[position])
        }

        override fun getCount(): Int {
            return list.size
        }

        fun getList(): ArrayList<String> {
            return this.list
        }
    }
}
