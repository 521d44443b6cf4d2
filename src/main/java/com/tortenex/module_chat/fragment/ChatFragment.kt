/*
 * Shows a one-to-one chat with the peer named in the arguments. initViewData runs the first load
 * and loadMore runs each later one, both through loadData, which asks chatVm for the C2C message
 * list and looks up the peer's profile to set the title. observeLiveData passes each list to
 * mAdapter and sets the refresh layout's state. It also appends an offline hint when the IM status
 * turns "Offline". peerId, chatVm, timChatManager and mAdapter are inherited from
 * BaseChatFragment.
 */
package com.tortenex.module_chat.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kd.base.helper.im.bean.HintMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.tortenex.module_chat.R
import com.tortenex.module_chat.base.BaseChatFragment
import com.tortenex.module_chat.mamager.TCUserInfoMgr
import com.tortenex.module_chat.mamager.TIMChatManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

class ChatFragment : BaseChatFragment() {

    companion object {

        /**
         * Callers must use this factory, because loadData reads "peer" from the arguments it
         * builds.
         */
        fun newInstance(peer: String, unlock: Int): ChatFragment {
            val fragment = ChatFragment()
            val bundle = Bundle()
            bundle.putString("peer", peer)
            bundle.putInt("unlock", unlock)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun loadMore() {
        loadData(false)
    }

    /**
     * isInit is passed on to getChatList to tell the first load from later ones. Each call also
     * re-reads peerId and fetches the profile again.
     */
    private fun loadData(isInit: Boolean) {
        arguments?.let {
            // The !! throws if the arguments lack "peer".
            peerId = it.getString("peer")!!
            val conversation =
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, peerId)
            // timChatManager!! throws if the inherited manager is still null when the first load
            // runs.
            chatVm.getChatList(
                timChatManager!!,
                TIMConversationType.C2C,
                conversation.peer,
                isInit
            )
            // On error nothing happens, so the title keeps its layout text. view?. skips the
            // update if the view is gone when the callback arrives.
            TCUserInfoMgr.getUserProfile(peerId, object : TIMValueCallBack<TIMUserProfile> {
                override fun onSuccess(profile: TIMUserProfile?) {
                    profile?.let {
                        view?.findViewById<TextView>(R.id.tvTitle)?.text = profile.nickName
                    }
                }

                override fun onError(code: Int, desc: String?) {

                }
            })

        }
    }


    override fun initViewData() {
        super.initViewData()
        loadData(true)

    }

    override fun observeLiveData() {
        super.observeLiveData()
        // The observer is bound to the fragment's lifecycle, not its view's, so it looks up views
        // each time.
        chatVm.chatListLiveData.observe(this, Observer<List<MessageInfo>?> {
            // Pull-to-refresh stays enabled when exactly 10 messages arrive or the load failed
            // (null), so it can be tried again; any other size, including empty, finishes the
            // refresh and disables further loading.
            if (it == null || it.size == TIMChatManager.count) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(it != null)
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
            } else {

                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
            }
            // The adapter also receives null when the load fails.
            mAdapter.setDataSource(it)
        })
        chatVm.imStatusLiveData.observe(this, Observer {
            // The status must match the exact string "Offline".
            if (it.status == "Offline") {
                //提示离线状态消息不能发送
                HintMessageInfo().apply {
                    msgType = MessageInfo.MSG_TYPE_HINT
                    msg = getString(R.string.message_offline_hint)
                    errorCode = 1
                    mAdapter.updateNewMessageCome(this)
                    // Scrolls down so the new hint is visible.
                    moveToBottom()
                }

            }
        })
    }

}
