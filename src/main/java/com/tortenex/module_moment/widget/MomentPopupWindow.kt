/*
 * Shows a small fixed-size popup just to the right of an anchor view, centred vertically on it,
 * and passes a tap on to a callback the caller supplies. The constructor inflates the layout and
 * converts the dp sizes to pixels. showPopupWindow places the popup from the anchor's position on
 * screen, and a click dismisses the popup before the callback runs.
 */
package com.tortenex.module_moment.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.effective.android.panel.utils.DisplayUtil
import com.tortenex.module_moment.R

class MomentPopupWindow(context: Context) : PopupWindow(), View.OnClickListener {

    //点击回调
    var OnPraiseOrCommentClickListener: (() -> Unit)? = null
        /**
         * The JVM setter is renamed because the explicit setOnPraiseOrCommentClickListener below
         * has the same JVM signature and would otherwise clash with it.
         */
        @JvmName("putOnPraiseOrCommentClickListener") set

    // Setter form used by callers.
    fun setOnPraiseOrCommentClickListener(listener: () -> Unit) {
        OnPraiseOrCommentClickListener = listener
    }

    //上下文
    private val mContext = context



    //弹窗高度
    private val mPopupWindowHeight: Int
    //弹窗宽度
    private val mPopupWindowWidth: Int

    init {
        var contentView =
            LayoutInflater.from(context).inflate(R.layout.popup_window_moment, null)
        // Only the root view has this listener, so a tap anywhere in the popup reaches onClick
        // with that root as v.
        contentView.setOnClickListener(this)

        //设置弹窗的View
        this.contentView = contentView
        //设置弹出窗体的宽
        mPopupWindowWidth = DisplayUtil.dip2px(mContext, 65.0f)
        this.width = mPopupWindowWidth
        //设置弹出窗体的高
        mPopupWindowHeight = DisplayUtil.dip2px(mContext, 26.0f)
        this.height = mPopupWindowHeight
        //设置弹出窗体可点击
        this.isFocusable = true
        this.isOutsideTouchable = true
        //设置弹出窗体动画效果
        this.animationStyle = R.style.PraiseOrCommentAnimationStyle
        //设置弹出窗体的背景
        this.setBackgroundDrawable(null)
    }

    fun showPopupWindow(anchor: View) {
        val popupLocation = IntArray(2)
        anchor.getLocationOnScreen(popupLocation)
        // Example: for an anchor at (100, 300) that is 40 px wide and 80 px high, with a 52 px
        // tall popup, the left edge lands at 140 plus the 5 dp gap, and the top lands at 300 + (80
        // - 52) / 2 = 314.
        val xAxis = popupLocation[0] + anchor.width
        //设置显示的位置
        showAtLocation(
            anchor, Gravity.NO_GRAVITY, xAxis + DisplayUtil.dip2px(mContext, 5.0f),
            popupLocation[1] + (anchor.height - mPopupWindowHeight) / 2
        )
    }

    override fun onClick(v: View) {
        // Dismissing first means the popup is gone before the callback runs, whichever view was
        // tapped.
        dismiss()
        if (v.id == R.id.delate) {
            OnPraiseOrCommentClickListener?.invoke()
        }
    }


}
