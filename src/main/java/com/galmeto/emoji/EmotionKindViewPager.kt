/*
 * A vertical layout hosting a tabbed emoji picker: showEmojiView gives the pager one page per face
 * category, links the tab strip to it, and shows an icon instead of text on the first tab. Each
 * page is an EmotionPickerFragment built from its category title and given the shared input field.
 */
package com.galmeto.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import kotlinx.android.synthetic.main.base_emotion_kind_viewpager.view.*

class EmotionKindViewPager : LinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The inflated layout supplies vp_pager and sliding_tabs, which showEmojiView reads.
        View.inflate(context, R.layout.base_emotion_kind_viewpager, this)
        orientation = VERTICAL
    }

    fun showEmojiView(fm: FragmentManager, inputEt: EditText) {
        val emoPager = EmotionKindPager(fm)
        // The input field must be set before the adapter is attached, since getItem hands it to
        // each new fragment.
        emoPager.setInputEdit(inputEt)
        vp_pager.adapter = emoPager
        sliding_tabs.setupWithViewPager(vp_pager)
        sliding_tabs.setSelectedTabIndicatorHeight(0)
        // The first tab shows an icon instead of its title
        if (sliding_tabs.tabCount != 0) {
            val tabAt = sliding_tabs.getTabAt(0)
            tabAt?.setIcon(R.raw.face39)
            tabAt?.text = null
        }
    }

    class EmotionKindPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Titles are read once, in the map's key order, so page N shows the Nth key.
         */
        private val titleList by lazy {
            EmotionHelper.getInstance().faceModelMap.keys.toList()
        }

        private var inputEt: EditText? = null

        fun setInputEdit(inputEt: EditText) {
            this.inputEt = inputEt
        }

        override fun getCount(): Int {
            return EmotionHelper.getInstance().faceModelMap.size
        }

        override fun getItem(position: Int): Fragment {
            // The page title is also the category passed to the fragment.
            return EmotionPickerFragment.newInstance(getPageTitle(position).toString()).apply {
                setInputEt(inputEt)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }
}
