/*
 * Base chat screen for one peer. It shows the message list, the text/voice/photo input bar and a
 * keyboard/panel switcher, and sends messages over C2C IM. initViewData must run once the view
 * exists: it reads the "peer" argument into conversationId/peerId, wires the list, the click and
 * touch handlers and PanelSwitchHelper, and registers the EventBus subscriber and c2cListener,
 * which onDestroy removes again. Every send goes through authPrivilegeVm first, then the same
 * path: insert into mAdapter, scroll to the bottom, and realSendMessage, which updates status when
 * ImSender answers. Voice recording is a small state machine over recordEnable and isNeedSend,
 * driven by touches on voice_panel; subclasses supply paging through loadMore.
 */
package com.tortenex.module_chat.base

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.fenrinor.mediapicker.PickCallback
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.basevm.AuthPrivilegeVm
import com.kd.base.basevm.SpotOrigin
import com.kd.base.cons.SPConstant
import com.kd.base.dialog.BindWechatDialog
import com.kd.base.dialog.CommonBottomDialogFragment
import com.kd.base.extension.toastCenter
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.MessageInfoUtil
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.ImSender
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.HintMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.helper.im.bean.TextMessageInfo
import com.kd.base.helper.im.bean.WXCardMessageInfo
import com.kd.base.model.OperationEvent
import com.kd.base.model.user.MineWechatBean
import com.kd.base.model.user.PassivityUnlockBean
import com.kd.base.util.DisplayUtils
import com.kd.base.voice.PlayEngine
import com.kd.base.voice.RecorderHelper
import com.kd.base.weigdt.NoSnapItemAnimator
import com.kd.base.weigdt.SimpleWebpView
import com.tortenex.module_chat.ChatContants
import com.tortenex.module_chat.R
import com.tortenex.module_chat.action.PopActionClickListener
import com.tortenex.module_chat.action.PopMenuAction
import com.tortenex.module_chat.action.PopupList
import com.tortenex.module_chat.adapter.ChatAdapter
import com.tortenex.module_chat.mamager.TIMChatManager
import com.tortenex.module_chat.vm.ChatVm
import com.tortenex.module_chat.widget.HookActionUpRecyclerView
import com.opensource.svgaplayer.SVGAParser
import com.quararen.im.ImCallback
import com.quararen.im.ImMsgDispatcher
import com.quararen.im.parser.ImMsgListener
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.matisse.engine.impl.GlideEngine
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.URL
import kotlin.math.max

abstract class BaseChatFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener {
    val chatVm: ChatVm by lazyVm()

    internal val authPrivilegeVm: AuthPrivilegeVm by lazyVm()

    var timChatManager: TIMChatManager? = null

    var mPopActions: ArrayList<PopMenuAction> = ArrayList()

    internal var conversationId: String? = null
    var peerId: String = ""
    /**
     * Gap in pixels between the bottom of the last laid-out child and the list's content bottom,
     * updated on each scroll. Example: list height 1000, paddingBottom 0, last child bottom 600
     * gives 400; it goes negative when the last child overflows.
     */
    private var listUnfilledHeight: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun observeLiveData() {
        chatVm.userinfoLiveData.observe(this, ChatWechatObserver(this))
        chatVm.passivityUnlockLiveData.observe(this, object : Observer<PassivityUnlockBean> {
            override fun onChanged(t: PassivityUnlockBean) {
                passivityUnlockCount = t.beReplyCount
            }
        })
        chatVm.unReadGiftLiveData.observe(this, object : Observer<MessageInfo?> {
            override fun onChanged(message: MessageInfo?) {
                // Assumes every value posted here is a non-null GiftMessageInfo; the cast throws
                // on null or on any other MessageInfo type.
                val giftMessageInfo = message as GiftMessageInfo
                playSvga(giftMessageInfo.svga)
            }
        })
    }

    override fun onResume() {
        // Refreshes userinfoLiveData on every resume, so ChatWechatObserver gets fresh data each
        // time the screen returns.
        chatVm.getUserInfo()
        super.onResume()
    }

    override fun initViewData() {
        // Paired with unregister in onDestroy, so this subscriber lives as long as the fragment,
        // not just the view.
        EventBus.getDefault().register(this)
        requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv).itemAnimator =
            NoSnapItemAnimator()
        initInputHint()
        initPanelSwitchHelper()
        timChatManager = TIMChatManager()
        ChatContants.peerIconUrl = ""
        // Without a "peer" argument conversationId stays null, so realSendMessage sends nothing,
        // and peerId stays empty for privilege checks.
        arguments?.getString("peer")?.let {
            conversationId = it
            peerId = it
        }
        // Pull-to-refresh is delegated entirely to the subclass through loadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    loadMore()
                }
            })

        // layoutManager is lazy and null if the fragment had no activity on first access.
        requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv).layoutManager =
            layoutManager
        requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv).adapter = mAdapter
        requireView().findViewById<ImageView>(R.id.ivSend).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.photo).setOnClickListener(this)
        if (UserInfoManager.getGender() == "1") {
            requireView().findViewById<ConstraintLayout>(R.id.openGift).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.openGift).setOnClickListener(this)
        }
        requireView().findViewById<ConstraintLayout>(R.id.wechat).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivVoice).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivMenu).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.voice_panel).setOnTouchListener(this)
        // Same lazy instance is removed in onDestroy; lazy guarantees both calls see one object.
        ImMsgDispatcher.addC2CListener(c2cListener)
        mAdapter.setItemClickListener(ChatItemClickListener(this))
        requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.getLayoutManager()
                    if (layoutManager is LinearLayoutManager) {
                        val childCount = recyclerView.childCount
                        if (childCount > 0) {
                            val lastChild = recyclerView.getChildAt(childCount - 1)
                            val lastChildBottom = lastChild.bottom
                            // Read by the ContentScrollMeasurer below so a short list is not
                            // scrolled further than its empty space requires.
                            listUnfilledHeight =
                                (recyclerView.height - recyclerView.paddingBottom) - lastChildBottom
                        }
                    }
                }
            })

        // Before this runs parser is null, and playSvga silently does nothing.
        parser = SVGAParser(requireContext())

        // Allocated once and reused by every draw pass instead of per frame.
        val location = IntArray(2)
        requireView().findViewById<ConstraintLayout>(R.id.bottom_toolbar).viewTreeObserver.addOnDrawListener(
            object :
                ViewTreeObserver.OnDrawListener {
                // Runs on every draw of the toolbar's tree, keeping chat_hint 80dp above the
                // toolbar's on-screen top as the keyboard or panels move it.
                override fun onDraw() {
                    requireView().findViewById<ConstraintLayout>(R.id.bottom_toolbar)
                        .getLocationOnScreen(location)
                    val y = location[1]
                    requireView().findViewById<ImageView>(R.id.chat_hint)
                        .setY(y.toFloat() - DisplayUtils.dip2px(this@BaseChatFragment.context, 80F))
                }
            })
    }

    private fun initInputHint() {
        // Flag is stored per user id and defaults to true, so the hint shows until that key holds
        // false.
        if (SpUtil.get(SPConstant.App.spName)
                .readBoolean(SPConstant.App.KEY_INPUT_HINT + UserInfoManager.getUserId(), true)
        ) {
            requireView().findViewById<ImageView>(R.id.chat_hint).visibility = View.VISIBLE
            if (UserInfoManager.getGender() == "2") {
                requireView().findViewById<ImageView>(R.id.chat_hint)
                    .setImageResource(R.drawable.pop_chat_hint)
            } else {
                requireView().findViewById<ImageView>(R.id.chat_hint)
                    .setImageResource(R.drawable.pop_chat_gift_hint)
            }
            // InputHintRunnable is posted on chat_hint itself, 3000 ms after the hint appears.
            requireView().findViewById<ImageView>(R.id.chat_hint)
                .postDelayed(InputHintRunnable(this), 3000)
        }
    }

    var mHelper: PanelSwitchHelper? = null

    private fun initPanelSwitchHelper() {
        // Built at most once per fragment instance, even if initViewData runs again.
        if (mHelper == null) {
            mHelper = PanelSwitchHelper.Builder(this)
                .addKeyboardStateListener(KeyboardStateNoop)
                .addEditTextFocusChangeListener(EditFocusConfigurer(this))
                .addPanelChangeListener(PanelChangeListener(this))
                .addPanelHeightMeasurer(PanelHeightConfigurer(this))
                .addPanelHeightMeasurer(EmojiPanelConfigurer(this))
                .addPanelHeightMeasurer(MorePanelConfigurer(this))
                .addContentScrollMeasurer(object : ContentScrollMeasurer {
                    override fun getScrollDistance(defaultDistance: Int): Int {
                        // Subtracts the unfilled gap. Example: default 700 and listUnfilledHeight
                        // 400 scroll messageRv by 300; a negative gap increases the distance.
                        return defaultDistance - listUnfilledHeight
                    }

                    override fun getScrollViewId(): Int {
                        return R.id.messageRv
                    }
                })
                .build()
            requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv)
                .bindPanelSwitchHelper(mHelper)
        }
    }


    private val recorder: RecorderHelper by lazy { RecorderHelper() }

    val mAdapter: ChatAdapter by lazy { ChatAdapter() }
    private val layoutManager by lazy { activity?.let { LinearLayoutManager(it) } }

    internal var listDialogFragment: CommonBottomDialogFragment? = null

    /**
     * Built from resources on first access, so the fragment must be attached when the menu is
     * first opened.
     */
    private val list: ArrayList<String> by lazy {
        arrayListOf(
            resources.getString(R.string.checkUserDetail),
            resources.getString(R.string.report),
            resources.getString(R.string.blacklist)
        )
    }

    /**
     * Rebuilds mPopActions for this message, then shows their names in the same order, so the
     * clicked index maps straight back to an action.
     */
    internal fun showItemPopMenu(position: Int, messageInfo: MessageInfo, view: View) {
        initPopActions(position, messageInfo)
        if (mPopActions.size == 0) {
            return
        }
        val mPop = PopupList(context)
        val popActionList: MutableList<String> = mutableListOf()
        for (action in mPopActions) {
            popActionList.add(action.actionName)
        }
        mPop.show(view, popActionList, object : PopupList.PopupListListener {
            override fun showPopupList(
                adapterView: View,
                contextView: View,
                contextPosition: Int
            ): Boolean {
                return true
            }

            override fun onPopupListClick(
                contextView: View,
                contextPosition: Int,
                position: Int
            ) {
                val action = mPopActions[position]
                if (action.actionClickListener != null) {
                    action.actionClickListener.onActionClick(position, messageInfo)
                }
            }

            // On dismiss, clears the highlight background: on the view itself for text messages,
            // on its wxNum child for card messages.
            override fun disMiss() {
                if (messageInfo.msgType == MessageInfo.MSG_TYPE_TEXT) {
                    if (view is TextView) {
                        view.setBackgroundResource(R.drawable.shape_transparent)
                    }
                } else if (messageInfo.msgType == MessageInfo.MSG_TYPE_CARD) {
                    view.findViewById<TextView>(R.id.wxNum)
                        .setBackgroundResource(R.drawable.shape_transparent)
                }
            }
        })
    }

    /**
     * Text and card messages get a copy action followed by delete, e.g. [copy, delete]; any other
     * type gets only [delete]. mPopActions is replaced wholesale each call.
     */
    private fun initPopActions(itemPosition: Int, messageInfo: MessageInfo?) {
        if (messageInfo == null) return
        val mList: MutableList<PopMenuAction> = ArrayList()
        val action = PopMenuAction()
        if (messageInfo.msgType == MessageInfo.MSG_TYPE_TEXT) {
            action.setActionName(getString(R.string.copy))
            action.setActionClickListener(object : PopActionClickListener {
                override fun onActionClick(position: Int, data: Any?) {
                    val message = messageInfo as TextMessageInfo
                    val cmb =
                        (activity?.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager?
                    val clipData = ClipData.newPlainText("Label", message.text)
                    cmb?.setPrimaryClip(clipData)
                    AppCache.getContext().toastCenter(getString(R.string.mine_copy_suc))
                }
            })
            mList.add(action)
        } else if (messageInfo.msgType == MessageInfo.MSG_TYPE_CARD) {
            action.setActionName(getString(R.string.copy))
            action.setActionClickListener(object : PopActionClickListener {
                override fun onActionClick(position: Int, data: Any?) {
                    val message = messageInfo as WXCardMessageInfo
                    val cmb =
                        (activity?.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager?
                    val clipData = ClipData.newPlainText("Label", message.text)
                    cmb?.setPrimaryClip(clipData)
                    AppCache.getContext().toastCenter(getString(R.string.mine_copy_suc))
                }
            })
            mList.add(action)
        }
        val deleteAction = PopMenuAction()
        deleteAction.setActionName(getString(R.string.delete))
        deleteAction.setActionClickListener(object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                // Removes the message from IM storage and the adapter. itemPosition is the one
                // captured when the menu opened. Example: 10 items, delete at 3 leaves 9, and rows
                // 3..8 (6 items) are rebound so they pick up their new positions.
                messageInfo.timMessage.remove()
                mAdapter.mDataSource.remove(messageInfo)
                mAdapter.notifyItemRemoved(itemPosition)
                mAdapter.notifyItemRangeChanged(
                    itemPosition,
                    mAdapter.mDataSource.size - itemPosition
                )
            }
        })
        mList.add(deleteAction)
        mPopActions.clear()
        mPopActions.addAll(mList)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSend -> {
                val text = requireView().findViewById<EditText>(R.id.inputEt).text.toString()
                // Whitespace-only input is rejected with a toast. Otherwise the privilege check
                // runs, and ChatInputSubmitHandler, bound to the lifecycle, handles the result.
                if (!TextUtils.isEmpty(text.trim())) {
                    authPrivilegeVm.authPrivilege(
                        "CHAT_SEND_V2", peerId,
                        SpotOrigin.PAGE_CHAT.name,
                        LifeCircleCallBack(lifecycle, ChatInputSubmitHandler(this)))
                } else {
                    Toast.makeText(AppCache.getContext(), "请输入发送的内容", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.photo -> {
                authPrivilegeVm.authPrivilege(
                    "CHAT_SEND_V2", peerId,
                    SpotOrigin.PAGE_CHAT.name,
                    LifeCircleCallBack(lifecycle, InputResultHandler(this)))
            }
            R.id.openGift -> {
                requireView().findViewById<View>(R.id.agency_gift).callOnClick()
            }
            R.id.wechat -> {
                // Click is ignored until mineWechatBean has been set.
                if (mineWechatBean == null) {
                    return
                }
                // With no wxNumber the bind dialog opens; otherwise a CHAT_CARD_SEND check runs,
                // and the exchange request is sent only when the callback returns an empty string.
                if (TextUtils.isEmpty(mineWechatBean?.wxNumber)) {
                    BindWechatDialog.newInstance().show(childFragmentManager)
                } else {
                        authPrivilegeVm.authPrivilege("CHAT_CARD_SEND", peerId,
                            SpotOrigin.PAGE_CHAT.name,
                            LifeCircleCallBack<String>(lifecycle) {
                                if (it.isEmpty()) {
                                    sendWeChatExchangeSend(getString(R.string.ExchangeCard_content1))
                                }
                            })
                }
            }
            R.id.ivCancel -> {
                requireView().findViewById<ConstraintLayout>(R.id.voiceRecordView).visibility =
                    View.GONE
            }
            R.id.back -> {
                activity?.finish()
            }
            R.id.ivMenu -> {
                // One dialog instance is created lazily and reused; the isAdded check keeps it
                // from being shown twice.
                if (listDialogFragment == null) {
                    listDialogFragment = CommonBottomDialogFragment.newInstance(list)
                    listDialogFragment?.addListener(ChatOptionClickListener(this))
                }
                listDialogFragment?.let {
                    if (!it.isAdded) {
                        it.show(parentFragmentManager)
                    }
                }
            }
            R.id.ivVoice -> {
                // ivVoice's selected state marks voice mode. Entering voice mode hides the text
                // row and resets the panel helper unless it is already reset; the selection is
                // flipped afterwards.
                if (requireView().findViewById<ImageView>(R.id.ivVoice).isSelected) {
                    requireView().findViewById<RelativeLayout>(R.id.imput_rl).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.voice_panel).visibility = View.GONE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.imput_rl).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.voice_panel).visibility = View.VISIBLE
                    mHelper?.let {
                        if (!it.isResetState) {
                            it.resetState()
                        }
                    }
                }
                requireView().findViewById<ImageView>(R.id.ivVoice).isSelected =
                    !requireView().findViewById<ImageView>(
                        R.id.ivVoice
                    ).isSelected
            }
        }
    }

    /**
     * Same local-insert, scroll, send path as sendMessage, with a message built from weChatNum.
     */
    private fun sendWeChatCard(weChatNum: String) {
        val message: MessageInfo = MessageInfoUtil.buildWeChatCard(weChatNum)
        mAdapter.updateNewMessageCome(message)
        moveToBottom()
        realSendMessage(message)
    }

    private fun sendWeChatExchangeSend(content: String) {
        val message: MessageInfo = MessageInfoUtil.buildWeChatExchangeSend(content)
        mAdapter.updateNewMessageCome(message)
        moveToBottom()
        realSendMessage(message)
    }

    internal fun sendWeChatExchangeAccept(content: String, isAgree: Boolean) {
        val message: MessageInfo = MessageInfoUtil.buildWeChatExchangeAccept(content, isAgree)
        mAdapter.updateNewMessageCome(message)
        moveToBottom()
        realSendMessage(message)
    }

    /**
     * Set on DOWN and cleared on UP or CANCEL. prepareRecord, once the privilege check passes,
     * and the deferred startRecord go on only while it is still set.
     */
    private var recordEnable = false

    /**
     * Consumes the whole gesture on voice_panel by returning true, so it keeps getting MOVE and
     * UP; other views fall through to false.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (v?.id) {
            R.id.voice_panel -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Set before the asynchronous privilege check, so an UP or CANCEL arriving
                        // first can clear it.
                        recordEnable = true
                        authPrivilegeVm.authPrivilege(
                            "CHAT_SEND_V2",
                            peerId,
                            SpotOrigin.PAGE_CHAT.name,
                            LifeCircleCallBack(lifecycle, TouchResultHandler(this)))
                    }
                    MotionEvent.ACTION_UP -> {
                        if (recordEnable) {
                            requireView().findViewById<ImageView>(R.id.ivCancel).isSelected = false
                            requireView().findViewById<ImageView>(R.id.recording_button).isSelected =
                                false
                            recordEnable = false
                            requireView().findViewById<TextView>(R.id.voice_panel)
                                .setText(R.string.voice_record_press_talk)
                            // isNeedSend holds whatever the last MOVE decided: false if the finger
                            // ended over ivCancel.
                            finishRecord(isNeedSend)
                        }
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        recordEnable = false
                        requireView().findViewById<TextView>(R.id.voice_panel)
                            .setText(R.string.voice_record_press_talk)
                        // Cancelled gestures always discard the recording.
                        finishRecord(false)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Finger inside ivCancel marks the recording for discard and highlights
                        // both buttons; anywhere else it marks it for sending.
                        if (recordEnable) {
                            requireView().findViewById<ImageView>(R.id.ivCancel)?.let {
                                isNeedSend = if (inRangeOfImageView(it, event)) {
                                    requireView().findViewById<ImageView>(R.id.ivCancel).isSelected =
                                        true
                                    requireView().findViewById<ImageView>(R.id.recording_button).isSelected =
                                        true
                                    false
                                } else {
                                    requireView().findViewById<ImageView>(R.id.ivCancel).isSelected =
                                        false
                                    requireView().findViewById<ImageView>(R.id.recording_button).isSelected =
                                        false
                                    true
                                }
                            }
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Set true by prepareRecord, flipped by MOVE, read on UP.
     */
    private var isNeedSend = false

    fun prepareRecord() {
        // The finger was lifted before the privilege check answered.
        if (!recordEnable) return
        isNeedSend = true
        requireView().findViewById<TextView>(R.id.voice_panel)
            .setText(R.string.voice_record_release_end)

        // Permissions may be answered after the finger lifts, so onGranted checks recordEnable
        // again before starting.
        PermissionHelper(this).request(
            mutableListOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ).listIterator(), object : PermissionCallback() {
                override fun onGranted() {
                    if (recordEnable) {
                        startRecord()
                    }
                }

                override fun onDenied(permission: String, tips: String) {
                    // On denial only a toast is shown; recording never starts.
                    Toast.makeText(AppCache.getContext(), "请打开相关权限", Toast.LENGTH_SHORT).show()
                }
            })
    }

    fun startRecord() {
        requireView().findViewById<ConstraintLayout>(R.id.voiceRecordView).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivCancel).isSelected = false
        requireView().findViewById<ImageView>(R.id.recording_button).isSelected = false
        recorder.startRecording()
        requireView().findViewById<SimpleWebpView>(R.id.voiceAmplitudeView)
            .loadRes(R.drawable.audio_anim)
        requireView().findViewById<SimpleWebpView>(R.id.voiceAmplitudeView).isAutoPlay = true
    }

    /**
     * Returns at once when the recorder isn't running, so an UP before startRecord is harmless.
     * The parameter shadows the field of the same name.
     */
    fun finishRecord(isNeedSend: Boolean) {
        if (!recorder.isRecording) {
            return
        }
        requireView().findViewById<SimpleWebpView>(R.id.voiceAmplitudeView).isAutoPlay = false
        requireView().findViewById<SimpleWebpView>(R.id.voiceAmplitudeView)?.clearAnimation()
        requireView().findViewById<ConstraintLayout>(R.id.voiceRecordView).visibility = View.GONE
        recorder.stopRecording()
        if (!isNeedSend) {
            return
        }
        // Recordings with timeInterval 0 are rejected with a toast; 1 or more are built into an
        // audio message and sent.
        if (recorder.timeInterval < 1) {
            Toast.makeText(AppCache.getContext(), "语音时长太短", Toast.LENGTH_SHORT).show()
        } else {
            val message: MessageInfo =
                MessageInfoUtil.buildAudioMessage(recorder.filePath, recorder.timeInterval)
            mAdapter.updateNewMessageCome(message)
            moveToBottom()
            realSendMessage(message)
        }
    }

    /**
     * Opens a single-image picker; each returned path goes through the usual local-insert, scroll
     * and send steps.
     */
    fun openAlbum() {
        activity?.let {
            KdMatisse(it)
                .choose(MimeType.ofImage())
                .countable(true)
                .showSingleMediaType(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .execute(object : PickCallback {
                    override fun onSuccess(pathList: List<String>) {
                        pathList.forEach {
                            val message: MessageInfo = MessageInfoUtil.buildImageMessage(it)
                            mAdapter.updateNewMessageCome(message)
                            moveToBottom()
                            realSendMessage(message)
                        }
                    }
                })
        }
    }

    /**
     * Message appears in the list before the network call; its status is updated later by
     * realSendMessage's callbacks.
     */
    fun sendMessage(messageInfo: MessageInfo) {
        mAdapter.updateNewMessageCome(messageInfo)
        moveToBottom()
        realSendMessage(messageInfo)
    }

    /**
     * Does nothing when conversationId is null. Both callbacks set status on the same object
     * already in mAdapter and ask the adapter to refresh it.
     */
    internal fun realSendMessage(messageInfo: MessageInfo) {
        conversationId?.let {
            ImSender.sendC2CMessage(it, messageInfo.timMessage, object : ImCallback {
                override fun onSuc() {
                    messageInfo.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
                    mAdapter.updateSelfSendMessageStatus(messageInfo)
                }

                override fun onFail(code: Int, desc: String?) {
                    messageInfo.status = MessageInfo.MSG_STATUS_SEND_FAIL
                    mAdapter.updateSelfSendMessageStatus(messageInfo)
                    // For this code a local hint row is also appended; it is only added to the
                    // adapter, never sent.
                    if (code == 20007) {
                        val hintMessageInfo = HintMessageInfo()
                        hintMessageInfo.msgType = MessageInfo.MSG_TYPE_HINT
                        hintMessageInfo.msg = getString(R.string.message_rejection_hint)
                        hintMessageInfo.errorCode = 0
                        mAdapter.updateNewMessageCome(hintMessageInfo)
                        moveToBottom()
                    }
                }
            })
        }
    }

    /**
     * Raw screen coordinates against the view's on-screen box, edges inclusive. Example: view at
     * (100,200) sized 50x50 contains rawX 100..150 and rawY 200..250.
     */
    private fun inRangeOfImageView(imageView: ImageView, ev: MotionEvent): Boolean {
        val location = IntArray(2)
        imageView.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        if (ev.rawX < x || ev.rawX > x + imageView.width || ev.rawY < y || ev.rawY > y + imageView.height) {
            return false
        }
        return true
    }

    private var parser: SVGAParser? = null

    internal fun playSvga(url: String) {
        try {
            // A malformed url throws in URL() and is caught here; the parse result goes to
            // GiftSvgaCompletion.
            parser?.parse(URL(url), GiftSvgaCompletion(this, url))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * max keeps the target at 0 for an empty list instead of -1.
     */
    fun moveToBottom() {
        requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv).smoothScrollToPosition(
            max(0, mAdapter.itemCount - 1)
        )
    }

    /**
     * true means PanelSwitchHelper consumed the back press and the caller should stop; false when
     * there is no helper or it declined.
     */
    open fun hookOnBackPressed(): Boolean {
        mHelper?.let {
            if (it.hookSystemBackByPanelSwitcher()) {
                return true
            }
        }
        return false
    }

    var mineWechatBean: MineWechatBean? = null

    var passivityUnlockCount = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OperationEvent) {
        if (event.status == 2) {
            // Only status 2 triggers a full adapter rebind; other statuses are ignored.
            mAdapter.notifyDataSetChanged()
        }
    }

    private val c2cListener: ImMsgListener by lazy { C2cListenerProvider(this)() }


    override fun onDestroyView() {
        // mAdapter is a fragment-level lazy, so it outlives the view; detaching it and clearing
        // the dialog listener drops references to the old view.
        requireView().findViewById<HookActionUpRecyclerView>(R.id.messageRv).setAdapter(null)
        listDialogFragment?.addListener(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Fragment-lifetime cleanup mirroring initViewData's registrations, plus pausing any voice
        // playback.
        EventBus.getDefault().unregister(this)
        ImMsgDispatcher.removeC2CListener(c2cListener)
        mAdapter.setItemClickListener(null)
        PlayEngine.pausePlay()
        super.onDestroy()
    }
    /**
     * Called from the refresh listener set in initViewData whenever the user pulls down.
     */
    abstract fun loadMore()
}
