package com.tortenex.module_home.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.helper.UserInfoManager
import com.kd.user.vm.UserVm
import com.quararen.base.widget.CommonPagerAdapter
import com.quararen.module_main.ManMeetFragment
import com.quararen.module_main.MineFragment
import com.tortenex.module_chat.fragment.MessageFragment
import com.tortenex.module_chat.inter.MessageUnreadWatcher
import com.tortenex.module_home.R
import com.tortenex.module_home.fragment.FemaleMeetFragment
import com.tortenex.module_home.fragment.SquareTabFragment
import com.tortenex.module_home.vm.HomeVm
import kotlinx.android.synthetic.main.activity_home.*

/**
 * The main screen: the meet tab (women's cards for men, the men's list for women), the plaza, the
 * messages and the user's own page. The pages are kept alive in a pager whose adapter calls
 * setUserVisibleHint, which MineFragment and the list pages rely on. Pages open other screens for a
 * result through this activity, so the results are handed on from here. The message page reports
 * the unread total here, shown on its tab.
 */
class HomeActivity : BaseActivity(), View.OnClickListener, MessageUnreadWatcher {

    private val homeVm: HomeVm by lazyVm()

    // One UserVm in this activity's store, taken from there by the meet and mine pages.
    private val userVm: UserVm by lazyVm()

    private val meetFragment: Fragment by lazy {
        if (TextUtils.equals(UserInfoManager.getGender(), "1")) {
            FemaleMeetFragment.newInstance()
        } else {
            ManMeetFragment.newInstance()
        }
    }

    private val squareFragment: SquareTabFragment by lazy { SquareTabFragment.newInstance(SQUARE_ORDER) }

    private val messageFragment: MessageFragment by lazy { MessageFragment() }

    private val mineFragment: MineFragment by lazy { MineFragment.newInstance() }

    private val pages: List<Fragment> by lazy { listOf(meetFragment, squareFragment, messageFragment, mineFragment) }

    // The bottom tabs in page order.
    private val tabs: List<View> by lazy { listOf(tab_meet, tab_square, tab_message, tab_mine) }

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun initViewData() {
        setImmersionBar(true, true, false, false)
        // made here, before the pages ask this activity's store for it
        userVm.mineLiveData
        vp_home.adapter = CommonPagerAdapter(pages, supportFragmentManager)
        vp_home.offscreenPageLimit = pages.size
        vp_home.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        tabs.forEach { it.setOnClickListener(this) }
        selectTab(0)
        // update check, then the audit status
        homeVm.init()
    }

    override fun observeLiveData() {
    }

    override fun updateUnread(count: Long) {
        if (count > 0) {
            tv_unread.visibility = View.VISIBLE
            tv_unread.text = if (count > 99) "99+" else count.toString()
        } else {
            tv_unread.visibility = View.GONE
        }
    }

    private fun selectTab(position: Int) {
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
    }

    override fun onClick(v: View?) {
        val position = tabs.indexOf(v)
        if (position < 0) {
            return
        }
        if (position == vp_home.currentItem && pages[position] === squareFragment) {
            // the plaza tab tapped again: back to the top, reloaded
            squareFragment.onRefreshToTop()
        } else {
            vp_home.setCurrentItem(position, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // the filter screen, opened from the meet pages
            REQUEST_SCREEN_FEMALE -> if (resultCode == RESULT_OK && meetFragment.view != null) {
                (meetFragment as? FemaleMeetFragment)?.refresh()
            }
            REQUEST_SCREEN_MALE -> if (resultCode == RESULT_OK && meetFragment.view != null) {
                (meetFragment as? ManMeetFragment)?.refresh()
            }
            // a moment opened from the plaza was liked or commented on
            REQUEST_MOMENT_DETAIL -> if (resultCode == RESULT_MOMENT_CHANGED && squareFragment.view != null) {
                squareFragment.onRefresh()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The audit dialog cannot be closed and sends the user to the profile editor; on coming
        // back it is dropped and the status asked again, which shows it again if still failing.
        if (homeVm.auditDialogFragment?.isAdded == true) {
            homeVm.dismessAuditDialog()
            homeVm.getAuditStatus()
        }
    }

    companion object {
        // plaza list order sent as `order`
        private const val SQUARE_ORDER = 1

        const val REQUEST_SCREEN_FEMALE = 20009
        private const val REQUEST_SCREEN_MALE = 20010
        const val REQUEST_MOMENT_DETAIL = 20001
        private const val RESULT_MOMENT_CHANGED = 20002
    }
}
