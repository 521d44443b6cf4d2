/*
 * Shows a dialog pinned to the top of the screen with two round avatars. It closes itself three
 * seconds after its data is set, or opens a private chat when its button is tapped. setData stores
 * the two image URLs and the uid, loads the images and posts the self-dismiss runnable on
 * mHandler. The button listener from initViewData reads mUid only when tapped, so it uses the uid
 * from the latest setData call.
 */
package com.kd.base.dialog

import android.os.Handler
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.R
import com.kd.base.weigdt.GlideImageView
import com.quararen.prouter.PRouter

class MutualAffectionDialog : BaseDialogFragment() {
    private val mHandler = Handler()
    private var mLeftHead: String = ""
    private var mRightHead: String = ""
    /**
     * Stays empty until setData runs, so a tap before then routes with an empty peer.
     */
    private var mUid: String = ""

    init {
        applyGravityStyle(Gravity.TOP)
    }

    companion object {
        fun newInstance(): MutualAffectionDialog {
            return MutualAffectionDialog()
        }
    }

    fun setData(leftHead: String, rightHead: String, uid: String) {
        mLeftHead = leftHead
        mRightHead = rightHead
        mUid = uid
        // setData must be called after the dialog's view has been created, because view!! throws
        // while it is null.
        view!!.findViewById<GlideImageView>(R.id.iv_left).loadCircleUrl(mLeftHead)
        view!!.findViewById<GlideImageView>(R.id.iv_right).loadCircleUrl(mRightHead)
        // Close the dialog automatically after three seconds
        mHandler.postDelayed(runnable, 3000)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_mutual_affection

    override fun initViewData() {
        view!!.findViewById<ConstraintLayout>(R.id.cl_btn).setOnClickListener {
            //生成一个导航对象
            val postcard = ARouter.getInstance().build("/message/private_chat")
                .withString("peer", mUid)
            // The chat screen gets the peer uid, and the dialog is then closed without waiting for
            // the timer.
            PRouter.openUrl(context, postcard)
            dismiss()
        }
    }

    /**
     * This is the task that setData posts with a 3000 ms delay.
     */
    var runnable = Runnable {
        dismiss()
    }
}
