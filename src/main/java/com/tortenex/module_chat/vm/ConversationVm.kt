/*
 * Loads chat conversation pages through a TIMConverManager and message header and system info
 * through MessageReposity, then publishes each result on its own LiveData for observers.
 * Conversation paging is cursor-based: each call stores the next cursor in nextSeq for the
 * following page, so later pages must be requested in order after page 0. Repository failures are
 * printed and shown as a toast.
 */
package com.tortenex.module_chat.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.message.ConversationItem
import com.kd.base.model.message.MessageHeaderInfoModel
import com.kd.base.model.message.SystemInfoModel
import com.kd.base.service.message.MessageReposity
import com.tortenex.module_chat.mamager.TIMConverManager

class ConversationVm(application: Application, bundle: Bundle?) :
        BaseViewModel(application, bundle) {

    /**
     * Paging cursor taken from the last loaded conversation page's next value; it is read only for
     * pages other than 0.
     */
    var nextSeq: Long = 0

    val converListLiveData: MutableLiveData<List<ConversationItem>> by lazy {
        MutableLiveData<List<ConversationItem>>()
    }

    /**
     * On failure the list LiveData is set to null, so observers must tell an error apart from an
     * empty list.
     */
    fun getConversationList(timConverManager: TIMConverManager, page: Int) {
        launch({
            // Page 0 always restarts from cursor 0, and any other page continues from the stored
            // cursor.
            val seq = if (page == 0) {
                0L
            } else {
                nextSeq
            }
            val conversationPage = timConverManager.getConversation(seq)
            nextSeq = conversationPage.next
            converListLiveData.value = conversationPage.list
        }, {
            //请求失败回调,这里会给个空
            converListLiveData.value = null
        })
    }

    val infoLiveData: MutableLiveData<MessageHeaderInfoModel> by lazy {
        MutableLiveData<MessageHeaderInfoModel>()
    }

    fun getMessageHeaderInfo(requestBody: LinkedHashMap<String, Any>) {
        bg(this) {
            doWork {
                val messageReposity = this@ConversationVm.getRepo(MessageReposity::class.java)
                val map = requestBody.creatRequestBody()
                val messageHeaderInfo: MessageHeaderInfoModel = messageReposity.getMessageInfo(requestBody = map)
                infoLiveData.value = messageHeaderInfo
            }

            // On error infoLiveData keeps its previous value.
            catchError {
                it.printStackTrace()
                this@ConversationVm.toastCenter(it.toastMessage())
            }
        }
    }

    val systemInfoLiveData: MutableLiveData<List<SystemInfoModel>> by lazy {
        MutableLiveData<List<SystemInfoModel>>()
    }

    fun getSystemMessage(requestBody: LinkedHashMap<String, Any>, page: Int) {
        bg(this) {
            doWork {
                val messageReposity = this@ConversationVm.getRepo(MessageReposity::class.java)
                val map = requestBody.creatRequestBody()
                val systemInfoList: List<SystemInfoModel>? = messageReposity.getSystemMessage(requestBody = map)
                // A null or empty response leaves systemInfoLiveData unchanged, so observers get
                // no update.
                systemInfoList?.let {
                    if (it.size > 0) {
                        // The list is reversed and the page number is stamped on its new first
                        // item: a response [a, b, c] becomes [c, b, a], and c gets the page.
                        val list = it.reversed()
                        list[0].page = page
                        systemInfoLiveData.value = list
                    }
                }
            }

            catchError {
                it.printStackTrace()
                this@ConversationVm.toastCenter(it.toastMessage())
            }
        }
    }

}
