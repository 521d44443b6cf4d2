/*
 * Drives the message tab. Pages of private conversations are requested through ConversationVm and
 * reach the adapter through ConversationProvider. loadConversations records the page and sets
 * loading; the observer of converListLiveData clears loading, replaces or appends rows, and
 * decides hasMore. A scroll listener asks for the next page once the bottom is reached. The list
 * reloads from page 0 on resume, on unhide, on pull-to-refresh and on each new private message.
 * After every result, the unread total is reported to the host.
 */
package com.tortenex.module_chat.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.lazyVm
import com.kd.base.fragment.BaseFragment
import com.quararen.im.ImMsgDispatcher
import com.quararen.im.been.IMsgBean
import com.quararen.im.parser.ImMsgListener
import com.quararen.prouter.PRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMManager
import com.tortenex.module_chat.R
import com.tortenex.module_chat.adapter.ConversationListAdapter
import com.tortenex.module_chat.inter.MessageUnreadWatcher
import com.tortenex.module_chat.mamager.ConversationProvider
import com.tortenex.module_chat.mamager.TIMConverManager
import com.tortenex.module_chat.vm.ConversationVm

/**
 * The message tab: a header (system notices, hearted me, visitors) over the private
 * conversations. A row opens the chat; the total of unread messages goes to the host's
 * MessageUnreadWatcher.
 */
class MessageFragment : BaseFragment(), View.OnClickListener {

    private val conversationVm: ConversationVm by lazyVm()

    /**
     * One manager instance is passed with every page request.
     */
    private val timConverManager = TIMConverManager()

    /**
     * Holds the list the adapter shows; the observer edits that list and then calls updateData.
     */
    private val conversationProvider = ConversationProvider()

    private val adapter: ConversationListAdapter by lazy { ConversationListAdapter() }

    /** The page asked for last; its result replaces the list when 0, else is appended. */
    private var page = 0
    /**
     * Set while a request is out, so the scroll listener does not ask for the same next page
     * again.
     */
    private var loading = false
    /**
     * Starts false, so scrolling cannot ask for page 1 before the first result has arrived.
     */
    private var hasMore = false

    /** Any new private message reloads the list. */
    private val c2cListener = object : ImMsgListener {
        override fun onNewMsg(msg: IMsgBean) {
            // The whole list is reloaded rather than one row patched, because a new message can
            // change the order.
            loadConversations(0)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initViewData() {
        // Attached before any request, so the first result can reach the adapter.
        conversationProvider.attachAdapter(adapter)
        adapter.headerClickListener = this
        adapter.setOnItemClickListener { _, _, position ->
            // Adapter positions count the header row.
            val item = adapter.getItem(position - 1) ?: return@setOnItemClickListener
            PRouter.openUrl(
                context,
                ARouter.getInstance().build("/message/private_chat").withString("peer", item.peer)
            )
        }
        // requireView means this runs only after the fragment's view exists.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.conversationRv)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is asked for once the list's end shows.
                if (hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                    // Pages are numbered 0, 1, 2 and so on; page only advances through this call.
                    loadConversations(page + 1)
                }
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refresh() }
        // Added here and removed in onDestroyView, so each view lifetime registers exactly one
        // listener.
        ImMsgDispatcher.addC2CListener(c2cListener)
    }

    override fun observeLiveData() {
        conversationVm.converListLiveData.observe(this, Observer { result ->
            loading = false
            // The refresh spinner is stopped on any result, whether success or failure.
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh(true)
            // null: the load failed, the list stays as it was.
            if (result != null) {
                // When the provider has no list, the rows stay as they were, but hasMore is still
                // updated below.
                conversationProvider.list?.let { data ->
                    if (page == 0) data.clear()
                    data.addAll(result)
                    conversationProvider.updateData()
                }
                // A full page means there may be more. 20 rows set hasMore to true, 13 rows set it
                // to false. If exactly 20 remain, one extra request returns an empty page.
                hasMore = result.size == TIMConverManager.PAGE_COUNT
            }
            // This runs on failure too, since the count comes from the SDK and not from the loaded
            // rows.
            updateUnread()
        })
        conversationVm.infoLiveData.observe(this, Observer {
            adapter.headerInfo = it
            // Row 0 is the header, so only it is rebound.
            adapter.notifyItemChanged(0)
        })
    }

    override fun onResume() {
        super.onResume()
        // The header and page 0 are reloaded every time the tab returns to the foreground.
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers tabs switched by show and hide, where onResume is not called again.
        if (!hidden) {
            refresh()
        }
    }

    private fun refresh() {
        // The header request is sent with an empty parameter map.
        conversationVm.getMessageHeaderInfo(linkedMapOf())
        loadConversations(0)
    }

    private fun loadConversations(page: Int) {
        // Stored before the request, so the observer knows whether to replace the rows (page 0) or
        // append to them.
        this.page = page
        loading = true
        conversationVm.getConversationList(timConverManager, page)
    }

    /** Unread messages of all conversations, not only the loaded pages. */
    private fun updateUnread() {
        // Sums every conversation the SDK lists, including types other than C2C that the list
        // leaves out.
        val count = TIMManager.getInstance().conversationList.sumOf { it.unreadMessageNum }
        // The activity is tried first, then the parent fragment. If neither implements the
        // watcher, the count is dropped.
        val watcher = (activity as? MessageUnreadWatcher) ?: (parentFragment as? MessageUnreadWatcher)
        watcher?.updateUnread(count)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // These ids are the header entries that ConversationListAdapter wires to this
            // listener.
            R.id.system_notice -> PRouter.openUrl(context, "/message/system_notice")
            R.id.heart_me -> PRouter.openUrl(context, "/message/hearMy")
            R.id.my_visitor -> PRouter.openUrl(context, "/message/myVisitor")
        }
    }

    override fun onDestroyView() {
        ImMsgDispatcher.removeC2CListener(c2cListener)
        super.onDestroyView()
    }
}
