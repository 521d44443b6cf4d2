/*
 * Base for these dialogs: it stubs the LiveData and loading hooks and overrides show so that an
 * already attached dialog is shown again instead of being added twice.
 */
package com.kd.base.dialog

import androidx.fragment.app.FragmentManager
import com.fenrinor.happy_dialog.BaseVmDialogFragment

abstract class BaseDialogFragment: BaseVmDialogFragment() {

    override fun observeLiveData() {}

    override fun showLoading(toShow: Boolean) {}

    override fun show(fragmentManager: FragmentManager?){
        if(isAdded || isVisible || isRemoving){
           if(dialog != null){
               dialog?.show()
           }
        }else{
            fragmentManager?.run {
                val ft = this.beginTransaction()
                ft.add(this@BaseDialogFragment, this@BaseDialogFragment.tag)
                ft.commitAllowingStateLoss()
                // Runs the add at once, so the dialog exists when show returns.
                this.executePendingTransactions()
            }
        }
    }
}
