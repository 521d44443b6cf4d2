/*
 * Serves a fixed list of ready-made fragments to a ViewPager, with optional tab titles matched by
 * index.
 */
package com.quararen.base.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CommonPagerAdapter(
    private val fragmentsList: List<Fragment>,
    mFm: FragmentManager, var titles: List<String>? = null
) : FragmentStatePagerAdapter(mFm) {

    override fun getCount(): Int {
        return fragmentsList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentsList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // When titles are given, the list must be at least as long as fragmentsList, because a
        // shorter list throws for the missing index; a null list falls back to the default title.
        return titles?.get(position) ?: super.getPageTitle(position)
    }

    override fun getItemPosition(`object`: Any): Int {
        // 返回POSITION_NONE，刷新时重新创建fragment
        return POSITION_NONE
    }
}
