/*
 * Binds user attribute entries into rows holding a title, a content text and a copy icon. The
 * content is drawn blurred only when setGender received a gender other than "1" together with
 * isVague true; otherwise it is plain. The icon appears only for entries whose copyable is 1.
 * Tapping it copies the text and shows a centered toast.
 */
package com.kd.base.adapterBaseQuickAdapter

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
import com.kd.base.extension.toastCenter
import com.kd.base.model.user.UserDetailBean
import com.kd.base.util.CopyUtil
import com.kd.user.R
import com.quararen.ut.AppCache

class UserInfoAdapter :
    BaseQuickAdapter<UserDetailBean.AttrsEntity, BaseViewHolder>(R.layout.item_userinfo, ArrayList()) {

    /**
     * Both fields are read at bind time. Until setGender runs, the gender is empty and blur is
     * off.
     */
    private var mGender: String = ""
    private var mIsVague: Boolean = false

    override fun convert(helper: BaseViewHolder, item: UserDetailBean.AttrsEntity) {
        helper.run {
            setText(R.id.title, item.title)
            // The software layer lets the blur mask filter render, since hardware-accelerated
            // drawing may ignore mask filters. It is set on every row, blurred or not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.findViewById<TextView>(R.id.tv_content)
                    .setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            if (TextUtils.equals(mGender, "1")) {
                setText(R.id.tv_content, item.text)
            } else {
                if (mIsVague) {
                    setText(R.id.tv_content, blurredFont(item.text))
                } else {
                    setText(R.id.tv_content, item.text)
                }
            }
            if (item.copyable == 1) {
                setGone(R.id.copyable, true)
            } else {
                setGone(R.id.copyable, false)
            }
            getView<ImageView>(R.id.copyable).setOnClickListener {
                CopyUtil.copy(item.text, mContext)
                toastCenter(AppCache.getContext(), mContext.getString(R.string.mine_copy_suc))
            }
        }
    }


    /**
     * Does not refresh the list, so rows already bound keep their old rendering until they are
     * rebound.
     */
    fun setGender(gender: String, isVague: Boolean) {
        mGender = gender
        mIsVague = isVague
    }

    private fun blurredFont(data: String): SpannableString {
        val spannableString = SpannableString(data)
        val maskFilter = BlurMaskFilter(20F, BlurMaskFilter.Blur.NORMAL)
        val blurStyle = MaskFilterSpan(maskFilter)
        spannableString.setSpan(blurStyle, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableString
    }
}
