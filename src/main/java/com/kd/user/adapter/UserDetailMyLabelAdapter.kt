/*
 * Shows a user's labels on the detail page and blurs the label text when the profile is locked,
 * unless the gender passed to setGender is "1". setGender only stores the values, so rows already
 * bound keep their look until they are rebound.
 */
package com.kd.user.adapter

import android.graphics.BlurMaskFilter
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.MaskFilterSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.mine.LabelBean
import com.kd.user.R

class UserDetailMyLabelAdapter : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_label_user_detail, arrayListOf()) {

    private var mIsLock = false
    /**
     * Compared with "1" in convert. The default empty string never matches, so mIsLock alone
     * decides blurring until setGender is called.
     */
    private var mGender = ""
    override fun convert(helper: BaseViewHolder, item: LabelBean) {
        helper.getView<TextView>(R.id.label_tv).isSelected = item.selected == 1
        helper.getView<ImageView>(R.id.label_iv).isSelected = item.selected == 1
        // BlurMaskFilter needs a software layer to be drawn
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            helper.itemView.findViewById<TextView>(R.id.label_tv).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        when {
            TextUtils.equals(mGender, "1") -> helper.setText(R.id.label_tv, item.name)
            mIsLock -> helper.setText(R.id.label_tv, blurredFont(item.name))
            else -> helper.setText(R.id.label_tv, item.name)
        }
    }

    fun setGender(gender: String, isLock: Boolean) {
        mGender = gender
        mIsLock = isLock
    }


    private fun blurredFont(text: String): SpannableString {
        val spanableInfo = SpannableString(text)
        // A radius of 20 blurs the whole span across its full length, so the text keeps its normal
        // laid-out width but cannot be read.
        val span = MaskFilterSpan(BlurMaskFilter(20f, BlurMaskFilter.Blur.NORMAL))
        spanableInfo.setSpan(span, 0, spanableInfo.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spanableInfo
    }
}
