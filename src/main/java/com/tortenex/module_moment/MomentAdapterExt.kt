/*
 * Builds the moment-list adapter and wires its click handling, turning taps into photo viewing,
 * likes, deletion and opening the detail screen. Image taps go to the photo list route. Child-view
 * taps look up the moment at the tapped position and branch on the view id. Likes and deletes go
 * through the view model, and their callbacks, bound to the lifecycle owner's lifecycle, change
 * the moment or the adapter rows in place. One popup window is created lazily and then shared by
 * every item's "more" button.
 */
package com.tortenex.module_moment

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.extension.toastCenter
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.tortenex.module_moment.adapter.MomentAdapter
import com.tortenex.module_moment.vm.MomentViewModel
import com.tortenex.module_moment.widget.MomentPopupWindow
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.ut.AppCache

/**
 * The ismine flag goes both to the adapter and to the detail route, so both see the same ownership
 * state.
 */
fun createAdapter(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    childFragmentManager: FragmentManager,
    viewModel: MomentViewModel,
    ismine: Boolean,
    uid: String
): MomentAdapter {
    // This local is captured by the click listener, so it outlives this call and holds a single
    // popup for the adapter's lifetime.
    var momentPopupWindow: MomentPopupWindow? = null
    val momentAdapter = MomentAdapter(lifecycleOwner, ismine)
    // Only the TEXT_AND_PHOTO and PHOTO types open the viewer; any other type makes an image tap
    // do nothing.
    momentAdapter.itemImgClick = { moment, position ->
        when (moment.type) {
            "TEXT_AND_PHOTO", "PHOTO" -> {
                // Each image URL becomes a thumbnail-only entry with needShowButton off, and the
                // tapped position is passed on as the index to show first.
                val list = mutableListOf<ImgWatchWrap>()
                moment.images.forEach {
                    val imgWatchBean = ImgWatchWrap()
                    imgWatchBean.thumbnail = it.url
                    imgWatchBean.needShowButton = false
                    list.add(imgWatchBean)
                }
                val postcard = ARouter.getInstance()
                    .build("/ImgList/photoList")
                    .withParcelableArrayList("img_lists", ArrayList(list))
                    .withInt("position", position)
                PRouter.openUrl(context, postcard)
            }

        }
    }
    momentAdapter.setOnItemChildClickListener { adapter, view, position ->
        val moment = momentAdapter.data[position]
        when (view.id) {
            R.id.tvLike -> {
                // Moments in the AUDIT or FAIL status cannot be liked; a centered toast explains
                // this and the handler returns early.
                if (moment.status == "AUDIT" || moment.status == "FAIL") {
                    toastCenter(
                        AppCache.getContext(),
                        context.getString(R.string.dynamic_audit_like_hint)
                    )
                    return@setOnItemChildClickListener
                }
                // A moment that is already liked only gets a toast, so a second like request is
                // never sent.
                if (moment.isLike) {
                    toastCenter(
                        AppCache.getContext(),
                        context.getString(R.string.dynamic_like_hint)
                    )
                    return@setOnItemChildClickListener
                }
                viewModel.like(
                    moment.feedId,
                    moment.createFeedUid.toString(),
                    lifeCircleCallBack = LifeCircleCallBack(lifecycleOwner.lifecycle, {
                        // The count is kept as a string, so it is parsed, incremented and stored
                        // back, for example "4" becomes "5". Only this row is then redrawn.
                        moment.isLike = true
                        moment.likeCount = (moment.likeCount.toInt() + 1).toString()
                        momentAdapter.notifyItemChanged(position)
                    })
                )
            }
            R.id.flMore -> {
                // The popup is built on the first tap. Later taps on any item's more button toggle
                // that same instance between shown and dismissed.
                if (momentPopupWindow == null) {
                    momentPopupWindow = MomentPopupWindow(context)
                }
                momentPopupWindow?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    } else {
                        it.showPopupWindow(view)
                    }
                }
                // The delete flow asks for confirmation first; only a positive click calls
                // deleteFeed.
                momentPopupWindow?.setOnPraiseOrCommentClickListener {
                    CommonTipDialog.TipBuild()
                        .isNeedCancelBtn(true)
                        .setTittle(AppCache.getContext().getString(com.kd.base.R.string.dynamic_delete_title))
                        .setContent(AppCache.getContext().getString(com.kd.base.R.string.dynamic_delete_content))
                        .setPositiveText(AppCache.getContext().getString(com.kd.base.R.string.btn_ok))
                        .setCancelText(AppCache.getContext().getString(com.kd.base.R.string.cancel))
                        .setListener(object : BaseDialogFragment.BaseDialogListener() {
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {
                                viewModel.deleteFeed(
                                    moment.feedId,
                                    LifeCircleCallBack(lifecycleOwner.lifecycle, {
                                        // The row is removed at the position that was captured
                                        // when the more button was tapped.
                                        momentAdapter.remove(position)
                                    })
                                )
                            }
                        })
                        .build().show(childFragmentManager)
                }
            }
            // The item body and the comment button both open the detail screen, under the same
            // audit and fail restriction as likes.
            R.id.clItemMoment, R.id.tvComment -> {
                if (moment.status == "AUDIT" || moment.status == "FAIL") {
                    toastCenter(
                        AppCache.getContext(),
                        context.getString(R.string.dynamic_audit_moment_hint)
                    )
                    return@setOnItemChildClickListener
                }
                // The feed id, the ismine flag and the author's uid are passed along with request
                // code 20001.
                val postcard =
                    ARouter.getInstance()
                        .build("/Moment/MomentDetailActivity")
                        .withString("feedId", moment.feedId)
                        .withBoolean("ismine", ismine)
                        .withString("uid", moment.createFeedUid.toString())
                        .withRequestCode(20001)
                PRouter.openUrl(context, postcard)
            }
        }
    }
    return momentAdapter
}
