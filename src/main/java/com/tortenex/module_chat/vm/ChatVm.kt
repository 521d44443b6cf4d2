package com.tortenex.module_chat.vm

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.model.message.ImStatusModel
import com.kd.base.model.user.MineWechatBean
import com.kd.base.model.user.PassivityUnlockBean
import com.kd.base.service.message.MessageReposity
import com.kd.base.service.user.UserReposity
import com.tortenex.module_chat.R
import com.tortenex.module_chat.mamager.TIMChatManager
import com.quararen.ut.AppCache
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage

class ChatVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    var lastMsg: TIMMessage? = null
    val chatListLiveData by lazy {
        MutableLiveData<List<MessageInfo>>()
    }

    val userinfoLiveData by lazy {
        MutableLiveData<MineWechatBean>()
    }
    val passivityUnlockLiveData by lazy {
        MutableLiveData<PassivityUnlockBean>()
    }

    val imStatusLiveData by lazy {
        MutableLiveData<ImStatusModel>()
    }

    val unReadGiftLiveData by lazy {
        MutableLiveData<MessageInfo>()
    }


    fun getChatList(timChatManager: TIMChatManager, type: TIMConversationType, conversationId: String, isInit: Boolean) {
        launch({
            val conversation = TIMManager.getInstance().getConversation(type, conversationId)
            val chatList = timChatManager.loadChatMessages(conversation, lastMsg)

            if (chatList.isNotEmpty()) {
                // A batch comes newest first, so its last item, the oldest, is the anchor for the
                // next (older) load. An empty batch leaves the anchor as it was.
                lastMsg = chatList[chatList.size - 1].timMessage
            }

            if (chatList.isNotEmpty()) {
                // Only the first unread gift message found is posted, and only when the
                // conversation reports unread messages.
                if (conversation.unreadMessageNum > 0) {
                    for (i in chatList.indices) {
                        if (chatList[i].msgType == MessageInfo.MSG_TYPE_GIFT) {
                            if (!chatList[i].timMessage.isRead) {
                                unReadGiftLiveData.value = chatList[i]
                                break
                            }
                        }
                    }
                }
            }

            // Observers get the batch in the reverse of the order loadChatMessages returned it.
            chatListLiveData.value = chatList.reversed()
            timChatManager.messageList.clear()
            // The peer's IM status is fetched only on the initial load, not when loading more
            // pages.
            if (isInit) {
                imStatus(conversationId)
            }
            // This runs after the unread-gift scan, so the scan reads read state from before this
            // call.
            timChatManager.markRead(conversation)
        }, {
            // A failed load posts null, so observers of chatListLiveData must handle a null list.
            chatListLiveData.value = null
        })
    }


    //举报
    fun tipoff(requestBody: LinkedHashMap<String, Any>) {
        bg(this, {
            doWork {
                // The loading indicator is hidden on both the success and error paths.
                showLoadingCall?.invoke(true)
                getRepo(UserReposity::class.java).tipoff(requestBody.creatRequestBody())
                showLoadingCall?.invoke(false)
                toastCenter(AppCache.getContext().getString(R.string.report_success))
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        })
    }

    //加入黑名单
    fun joinBlacklist(requestBody: LinkedHashMap<String, Any>) {
        bg(this, {
            doWork {
                showLoadingCall?.invoke(true)
                getRepo(UserReposity::class.java).joinBlacklist(requestBody.creatRequestBody())
                showLoadingCall?.invoke(false)
                toastCenter(AppCache.getContext().getString(R.string.blacklist_success))

            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        })
    }

    fun getUserInfo() {
        bg(this, {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(UserReposity::class.java).getUserInfo()
                showLoadingCall?.invoke(false)
                userinfoLiveData.value = repo
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        })
    }

    fun imStatus(uid: String) {
        bg(this, {
            doWork {
                // This request shows no loading indicator.
                val repo = getRepo(MessageReposity::class.java).imStatus(uid)
                imStatusLiveData.value = repo
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        })
    }
    //交换微信
    fun exchangeWechat(requestBody: LinkedHashMap<String, Any>, lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg(this, {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MessageReposity::class.java).exchangeWechat(requestBody.creatRequestBody())
                // If onSuccess throws, catchError hides the loading indicator and shows the error
                // toast.
                lifeCircleCallBack.onSuccess(repo)
                showLoadingCall?.invoke(false)
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        })
    }



}
