/*
 * A moments fragment whose uid and ismine come from the arguments set by newInstance. The ismine
 * flag also picks which empty view is shown.
 */
package com.tortenex.module_moment.fragment

import android.os.Bundle
import com.tortenex.module_moment.widget.MomentEmptyView
import com.tortenex.module_moment.widget.MyMomentEmptyView
import com.quararen.refresh.IEmptyView

/**
 * 动态
 */
class MomentFragment : AbsMomentFragment() {

    override val uid: String by lazy {
        // Throws if UID is missing. Only newInstance is shown putting it.
        requireArguments().getString(UID)!!

    }
    override val ismine: Boolean by lazy {
        requireArguments().getBoolean(ISMINE)

    }

    override fun getEmptyView(): IEmptyView? {
        // Reads the same argument as ismine, so both always agree.
        if(requireArguments().getBoolean(ISMINE)){
            return MyMomentEmptyView(requireContext())
        }
        return MomentEmptyView(requireContext())
    }


    companion object {
        const val UID = "uid"
        const val ISMINE = "ismine"


        /**
         * Builds a fragment with its arguments already set, so the lazy properties above can be
         * read safely.
         */
        @JvmStatic
        fun newInstance(uid: String, isMine: Boolean) =
            MomentFragment().apply {
                arguments = Bundle().apply {
                    putString(UID, uid)
                    putBoolean(ISMINE, isMine)
                }
            }
    }
}
