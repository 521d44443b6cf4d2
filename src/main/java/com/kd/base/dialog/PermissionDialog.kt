/*
 * Shows a centered dialog that lists five permission requests, all preselected, and reports which
 * ones the user leaves checked. initViewData fills the list and can relabel the confirm button
 * from the "positiveText" argument. It also wires the confirm click. The adapter flips isSelected
 * on these same PermissionBean objects, so the click handler reads the user's choices straight
 * from the list. On confirm the dialog dismisses first, then calls onOpen with the checked
 * permission strings, or onDismiss if none are checked.
 */
package com.kd.base.dialog

import android.Manifest
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kd.base.R
import com.kd.base.model.PermissionBean

class PermissionDialog : BaseDialogFragment() {

    /**
     * When this is null, confirm only dismisses and nobody is told of the choice.
     */
    var onPermissionDialogListener: OnPermissionDialogListener? = null

    init {
        // Back presses and outside taps do not close it, so confirm is the only exit.
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    companion object {
        fun newInstance(): PermissionDialog {
            return PermissionDialog()
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_common_permission

    override fun initViewData() {
        val bundle = arguments
        if (bundle != null) {
            // If the argument is missing, the button keeps the text from the layout.
            val positiveTxt = bundle.getString("positiveText")
            if (positiveTxt != null) {
                val button = view!!.findViewById<TextView>(R.id.btnConfirm)
                button.text = positiveTxt
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(context)
        val adapter = PermissionDialogAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // The order of these adds sets both the row order and the order of the strings passed to
        // onOpen.
        val list = arrayListOf<PermissionBean>()
        list.add(
            PermissionBean(
                R.drawable.base_icon_permission_location,
                "开启地理位置",
                "给您推荐附近的人",
                true,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
        list.add(
            PermissionBean(
                R.drawable.base_icon_permission_notice,
                "开启消息通知",
                "给您推送消息",
                true,
                Manifest.permission.POST_NOTIFICATIONS
            )
        )
        list.add(
            PermissionBean(
                R.drawable.base_icon_permission_camera,
                "开启相机和相册",
                "上传及发送图片使用",
                true,
                Manifest.permission.CAMERA
            )
        )
        list.add(
            PermissionBean(
                R.drawable.base_icon_permission_mic,
                "开启麦克风",
                "发送语音消息使用",
                true,
                Manifest.permission.RECORD_AUDIO
            )
        )
        list.add(
            PermissionBean(
                R.drawable.base_icon_permission_file,
                "开启读写手机存储",
                "设备基础权限",
                true,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        adapter.setNewData(list)
        view!!.findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            // For example, if the user unchecks camera and microphone, this becomes the location,
            // notification and storage permissions, in that order.
            val permList = arrayListOf<String>()
            list.forEach {
                if (it.isSelected) {
                    permList.add(it.permissionStr)
                }
            }
            if (permList.size > 0) {
                onPermissionDialogListener?.onOpen(permList)
            } else {
                onPermissionDialogListener?.onDismiss()
            }
        }
    }

    interface OnPermissionDialogListener {
        fun onOpen(strs: ArrayList<String>)
        fun onDismiss()
    }

    /**
     * Sets only the listener. Any "positiveText" argument must be supplied separately.
     */
    class Build {

        private var dialogListener: OnPermissionDialogListener? = null

        fun setListener(listener: OnPermissionDialogListener): Build {
            this.dialogListener = listener
            return this
        }

        fun build(): PermissionDialog {
            val dialog = newInstance()
            // If no listener was given, the field stays null and confirm will only dismiss.
            if (dialogListener != null)
                dialog.onPermissionDialogListener = dialogListener
            return dialog
        }
    }
}
