/*
 * ViewModel for the visitor screen that loads the visitor list and sends a heart to a single
 * visitor. Both methods run their request inside bg with doWork, and route failures to catchError,
 * which logs the error and shows a centered toast. The list goes to observers through
 * myVisitorListLiveData. heartbeat reacts to the flags in the response by showing dialogs, then
 * updates the tapped row.
 */
package com.tortenex.module_chat.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.dialog.MutualAffectionDialog
import com.kd.base.dialog.ReplenishDataDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.message.HeartMyModel
import com.kd.base.service.message.MessageReposity
import com.kd.base.service.user.UserReposity
import com.tortenex.module_chat.adapter.MyVisitorAdapter

class MyVisitorVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val myVisitorListLiveData: MutableLiveData<ArrayList<HeartMyModel>?> by lazy { MutableLiveData<ArrayList<HeartMyModel>?>() }

    /**
     * One dialog instance is reused for every mutual-like response, which is why heartbeat checks
     * its state before showing it.
     */
    val mMutualAffectionDialog: MutualAffectionDialog = MutualAffectionDialog.newInstance()

    fun getMyVisitor(requestBody: LinkedHashMap<String, Any>) {
        bg {
            doWork {
                myVisitorListLiveData.value = getRepo(MessageReposity::class.java).getMyVisitor(requestBody.creatRequestBody())
            }
            catchError {
                // Posting null instead of keeping the old list lets observers tell a failed load
                // apart from a successful one.
                myVisitorListLiveData.value = null
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun heartbeat(bean: HeartMyModel.ListBean, myVisitorAdapter: MyVisitorAdapter) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                getRepo(UserReposity::class.java).heartbeat(bean.uid).apply {
                    if (isBounced) {
                        ReplenishDataDialog.newInstance().show(getFragmentManagrCall?.invoke())
                    }
                    if (isIsMutualLike) {
                        getFragmentManagrCall?.invoke().let {
                            // only show the dialog if it is not already attached or on its way out
                            if (!mMutualAffectionDialog.isAdded && !mMutualAffectionDialog.isVisible && !mMutualAffectionDialog.isRemoving) {
                                mMutualAffectionDialog.show(it)
                            }
                        }
                        // Runs whether or not the dialog was just shown, so an already open dialog
                        // is refreshed with the newest avatars and uid.
                        mMutualAffectionDialog.setData(sourceAvatar, uidAvatar, sourceUid)
                    }
                }
                showLoadingCall?.invoke(false)
                // The row is marked only after the request returns; on failure bean.heartbeat
                // keeps its old value.
                bean.heartbeat = 1
                myVisitorAdapter.notifyDataSetChanged()
            }
            catchError {
                // The loading indicator is also cleared here so it does not stay on screen after
                // an error.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
