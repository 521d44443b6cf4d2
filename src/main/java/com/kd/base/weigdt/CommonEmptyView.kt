/*
 * Builds a centered vertical empty-state layout in code, and the list's refresh framework switches
 * it through setErrorType. The tip given to setEmptyTips is also kept in tips, so leaving the
 * network error state can put it back.
 */
package com.kd.base.weigdt

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.kd.base.R
import com.quararen.refresh.IEmptyView

/**
 * The empty view of the app's lists: an optional icon above a tip. A network error shows the
 * network error text instead of the tip.
 */
class CommonEmptyView(context: Context?) : LinearLayout(context), IEmptyView {

    private val iconView = ImageView(context)
    private val tipsView = TextView(context)
    /**
     * Kept apart from tipsView.text because NETWORK_ERROR overwrites that text; it stays empty
     * until setEmptyTips runs.
     */
    private var tips: CharSequence = ""

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Hidden until setEmptyIcon supplies an image, so a view with only a tip has no blank gap
        // above it.
        iconView.visibility = View.GONE
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        tipsView.gravity = Gravity.CENTER
        addView(tipsView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setEmptyIcon(@DrawableRes resId: Int) {
        iconView.setImageResource(resId)
        iconView.visibility = View.VISIBLE
    }

    fun setEmptyTips(tips: String) {
        this.tips = tips
        tipsView.text = tips
    }

    fun setEmptyTips(@StringRes resId: Int) {
        setEmptyTips(context.getString(resId))
    }

    override fun setErrorType(type: Int) {
        when (type) {
            IEmptyView.HIDE_LAYOUT -> visibility = View.GONE
            IEmptyView.NETWORK_ERROR -> {
                visibility = View.VISIBLE
                tipsView.text = context.getString(R.string.net_error1)
            }
            else -> {
                visibility = View.VISIBLE
                // Any type other than the two above shows the remembered tip again, for example
                // after a network error had replaced it.
                tipsView.text = tips
            }
        }
    }

    override fun getContentView(): View = this
}
