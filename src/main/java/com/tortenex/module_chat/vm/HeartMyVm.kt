/*
 * Loads a list of HeartMyModel entries into heartMyListLiveData and lets the user send a heartbeat
 * to one entry's uid through UserReposity. Both calls run inside bg, with a doWork block and a
 * catchError block that logs the throwable and toasts its message. A heartbeat result may open
 * ReplenishDataDialog when it bounced, and the shared MutualAffectionDialog when the like is
 * mutual. It then sets the entry's heartbeat flag and redraws the adapter.
 */
package com.tortenex.module_chat.vm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.dialog.MutualAffectionDialog
import com.kd.base.dialog.ReplenishDataDialog
import com.kd.base.extension.getRepo
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.message.HeartMyModel
import com.kd.base.service.message.MessageReposity
import com.kd.base.service.user.UserReposity
import com.tortenex.module_chat.adapter.HeartMyAdapter

class HeartMyVm(application: Application,bundle: Bundle?) : BaseViewModel(application,bundle) {

    val heartMyListLiveData by lazy { MutableLiveData<ArrayList<HeartMyModel>>() }
    /**
     * One dialog instance is kept for the whole view model, so repeated mutual likes reuse it
     * instead of creating new dialogs.
     */
    val mMutualAffectionDialog = MutualAffectionDialog.newInstance()

    fun getHearMy(requestBody:LinkedHashMap<String,Any>){
           bg {
               doWork {
                val model = getRepo(MessageReposity::class.java).getHearMy(requestBody.creatRequestBody())
                heartMyListLiveData.value = model
            }
             catchError {
                 // On failure, observers receive null instead of the previous list, so they must
                 // handle a null value.
                 heartMyListLiveData.value = null
                 it.printStackTrace()
                 toastCenter(it.toastMessage())
             }
         }
    }

    fun heartbeat(bean:HeartMyModel.ListBean,heartAdapter: HeartMyAdapter) {
        bg {
            doWork {

                showLoadingCall?.invoke(true)
                val heartBean = getRepo(UserReposity::class.java).heartbeat(bean.uid)

                if (heartBean.isBounced) {
                    ReplenishDataDialog.newInstance().show(getFragmentManagrCall?.invoke())
                }

                if (heartBean.isIsMutualLike) {

                    var mgr: FragmentManager? = null
                    getFragmentManagrCall?.invoke()?.let {
                        mgr = it
                    }
                    // Show the dialog only when this shared instance is not already attached,
                    // visible or being removed; setData below still refreshes its avatars either
                    // way.
                    if (!mMutualAffectionDialog.isAdded && !mMutualAffectionDialog.isVisible && !mMutualAffectionDialog.isRemoving) {
                        mMutualAffectionDialog.show(mgr)
                    }
                    mMutualAffectionDialog.setData(heartBean.sourceAvatar, heartBean.uidAvatar, heartBean.sourceUid)

                }
                // Marks the entry locally as hearted without fetching the list again;
                // notifyDataSetChanged redraws every row, not just this one.
                bean.heartbeat = 1
                heartAdapter.notifyDataSetChanged()
                showLoadingCall?.invoke(false)
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

}
