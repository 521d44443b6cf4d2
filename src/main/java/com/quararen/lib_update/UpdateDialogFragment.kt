/*
 * Non-cancellable, centered dialog that shows update notes and lets the user start the update or,
 * for the optional mode, decline it. initViewData reads the arguments that newInstance stores to
 * pick the mode. Each button reports to mDefaultListener before dismissing, and declining also
 * saves the time of the decline under the version key.
 */
package com.quararen.lib_update

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.kd.base.cons.SPConstant
import com.kd.base.dialog.BaseDialogFragment
import com.quararen.cache.MMKVUtils

class UpdateDialogFragment : BaseDialogFragment() {

    init {
        applyGravityStyle(Gravity.CENTER)
        applyCancelable(false)
    }

    companion object {
        /**
         * The keys "type", "context" and "version" must match the ones initViewData reads back.
         */
        fun newInstance(type: Int, content: String, version: String): UpdateDialogFragment {
            val bundle = Bundle();
            bundle.putInt("type", type);
            bundle.putString("context", content);
            bundle.putString("version", version);
            val updateDialogFragment = UpdateDialogFragment();
            updateDialogFragment.arguments = bundle;
            return updateDialogFragment;
        }
    }


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_update_app
    }

    override fun initViewData() {
        val type = arguments?.getInt("type")
        val content = arguments?.getString("context")
        val version = arguments?.getString("version")
        view!!.findViewById<TextView>(R.id.tv_update_content).text = content
        // Type 0 shows the close icon, so the user can decline. Type 1 hides it, so updating is
        // the only choice. Any other or missing type shows the content but wires no buttons.
        when (type) {
            0 -> {
                initLayout(false)
                view!!.findViewById<TextView>(R.id.bt_force_update).setOnClickListener {
                    mDefaultListener?.onDialogPositiveClick(this, Unit)
                    dismiss()
                }
                view!!.findViewById<ImageView>(R.id.close).setOnClickListener {
                    val timeMillis = System.currentTimeMillis()
                    // Saves the current epoch millis, as text, under the version string in the
                    // config store.
                    MMKVUtils.get(SPConstant.Config.spName).saveData(version, timeMillis.toString())
                    mDefaultListener?.onDialogNegativeClick(this, Unit)
                    dismiss()
                }

            }
            1 -> {
                initLayout(true)
                view!!.findViewById<TextView>(R.id.bt_force_update).setOnClickListener {
                    mDefaultListener?.onDialogPositiveClick(this, Unit)
                    dismiss()
                }


            }

        }

    }

    /**
     * False shows the close icon and true hides it, so the flag must match the branch that wires
     * the close listener.
     */
    private fun initLayout(isTipUpdate: Boolean) {
        if (!isTipUpdate) {
            view!!.findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.close).visibility = View.GONE
        }
    }
}
