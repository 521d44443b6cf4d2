/*
 * Shows a centered report dialog with a two-column grid of four fixed reasons, the first
 * preselected, and hands the chosen reason's name to a listener on confirm. Build collects the
 * cancel-button flag, confirm text and optional listener, then newInstance puts the first two into
 * the fragment arguments. initViewData reads them back, fills the grid through ReportDialogAdapter
 * and wires both buttons, which notify the listener and dismiss.
 */
package com.kd.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.fenrinor.happy_dialog.BaseDialogFragment.BaseDialogListener
import com.kd.base.R
import com.kd.base.model.ReportDialogBean
import com.kd.base.weigdt.GridSpacingItemDecoration
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlinx.android.synthetic.main.dialog_common_report.*

class ReportDialog : BaseDialogFragment() {

    companion object {
        /**
         * Both settings go into arguments under the keys initViewData reads back.
         */
        fun newInstance(isNeedCancelBtn: Boolean, positiveText: String): ReportDialog {
            val args = Bundle()
            args.putBoolean("isNeedCancelBtn", isNeedCancelBtn)
            args.putString("positiveText", positiveText)
            val fragment =
                ReportDialog()
            fragment.arguments = args
            return fragment
        }
    }

    class Build {
        private var isNeedCancelBtn = true
        private var positiveText: String = ""
        private var dialogListener: BaseDialogListener? = null


        fun setPositiveText(confirm: String): Build {
            this.positiveText = confirm
            return this
        }

        fun isNeedCancelBtn(isNeedCancelBtn: Boolean): Build {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        fun setListener(listener: BaseDialogListener): Build {
            this.dialogListener = listener
            return this
        }

        /**
         * The listener is attached only when one was set; without it both buttons just dismiss.
         */
        fun build(): ReportDialog {
            val commonDialog =
                newInstance(isNeedCancelBtn, positiveText)
            dialogListener?.let {
                commonDialog.setDefaultListener(it)
            }
            return commonDialog
        }

    }

    init {
        applyGravityStyle(Gravity.CENTER)
    }


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common_report
    }

    override fun initViewData() {
        arguments?.let {
            // A missing key falls back to showing the cancel button.
            val isNeedCancelBtn = it.getBoolean("isNeedCancelBtn", true)
            if (!isNeedCancelBtn) {
                btnCancel.visibility = View.GONE
            }
            val positiveText = it.getString("positiveText")
            positiveText?.let {
                btnConfirm.text = positiveText
            }
        }

        rv_list.layoutManager = GridLayoutManager(context, 2)
        // The span of 2 matches the layout manager's columns, and 11 dp is converted to pixels for
        // the spacing.
        rv_list.addItemDecoration(GridSpacingItemDecoration(2, DensityUtil.dp2px(11f), false))
        val adapter = ReportDialogAdapter()
        rv_list.adapter = adapter

        val datas = mutableListOf<ReportDialogBean>()
        // The first reason starts selected and the adapter never clears every item, so one stays
        // selected.
        datas.add(ReportDialogBean("淫秽色情", true))
        datas.add(ReportDialogBean("垃圾广告", false))
        datas.add(ReportDialogBean("诽谤辱骂", false))
        datas.add(ReportDialogBean("其他违法行为", false))
        adapter.setNewData(datas)

        btnCancel.setOnClickListener {
            // A fresh Any() is passed because cancel carries no data.
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        btnConfirm.setOnClickListener {
            // The adapter sets isSelected on these same bean objects, so this scan sees the user's
            // pick; with one item selected, the listener fires once.
            datas.forEach {
                if (it.isSelected) {
                    mDefaultListener?.onDialogPositiveClick(this, it.name)
                }
            }

            dismiss()
        }
    }
}
