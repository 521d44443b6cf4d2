/*
 * Acts on panel size changes in the chat input area. For the gift panel it keeps one GiftFragment
 * in the gift container and routes successful gift sends into the chat. For the emotion panel it
 * binds the emoji pager to the input field. The keyboard, none and panel-open callbacks are empty.
 */
package com.tortenex.module_chat.base

import android.widget.EditText
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.kd.base.helper.MessageInfoUtil
import com.tortenex.module_chat.R
import com.tortenex.module_chat.fragment.GiftFragment
import com.galmeto.emoji.EmotionKindViewPager

class PanelChangeListener(private val fragment: BaseChatFragment) : OnPanelChangeListener {
    override fun onKeyboard() {}
    override fun onNone() {}
    override fun onPanel(panelView: IPanelView?) {}

    override fun onPanelSizeChange(
        panelView: IPanelView?,
        portrait: Boolean,
        oldWidth: Int,
        oldHeight: Int,
        width: Int,
        height: Int
    ) {
        // The cast throws if the library passes a null panel or one that is not a PanelView.
        val panel: PanelView = panelView as PanelView
        when (panel.id) {
            R.id.panel_gift -> {
                // The gift fragment is added at the first size change; later ones reuse it.
                val fm = fragment.childFragmentManager
                val giftFragment = fm.findFragmentById(R.id.giftfragment_container) as? GiftFragment
                    ?: GiftFragment.newInstance(fragment.peerId)
                // The isAdded check prevents a second add of the same instance, which
                // FragmentManager rejects with an exception.
                if (fm != null && !giftFragment.isAdded) {
                    fm.beginTransaction()
                        .add(R.id.giftfragment_container, giftFragment)
                        .commit()
                }

                // The callback is reassigned on each size change, so only the latest lambda is
                // kept. A sent gift plays its animation, is shown locally and scrolled to, and is
                // then sent as a message.
                giftFragment.sendGiftSuccLinsnter = {
                    fragment.playSvga(it.svga)

                    val giftInfo = MessageInfoUtil.buildGift(it)
                    fragment.mAdapter.updateNewMessageCome(giftInfo)
                    fragment.moveToBottom()
                    fragment.realSendMessage(giftInfo)
                }
            }
            R.id.panel_emotion -> {
                val fm = fragment.childFragmentManager
                if (fm != null) {
                    // Rebinds the emoji pager to the input EditText every time the emotion panel
                    // changes size.
                    fragment.view!!.findViewById<EmotionKindViewPager>(R.id.emojiViewpager)
                        .showEmojiView(
                            fm,
                            fragment.view!!.findViewById<EditText>(R.id.inputEt)
                        )
                }
            }
        }
    }
}
