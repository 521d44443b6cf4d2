/*
 * Runs a keyword search screen whose results page into a SmartRecyclerView. search() stores the
 * typed text, resets the cursor and starts a refresh, and the refresh reaches fetcherFuc, which
 * asks SearchVm for data using keywords and lastId. The searchLiveData observer feeds each page to
 * the list and moves lastId to the id of the page's last item, so keywords and lastId form the
 * state shared by the input, fetch and observer paths. Tapping an item's chat or content view
 * opens a routed chat or user detail page.
 */
package com.tortenex.module_home.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.RecyclerActivity
import com.kd.base.basevm.InterestsVm
import com.kd.base.extension.toastCenter
import com.kd.base.model.user.SearchBean
import com.tortenex.module_home.R
import com.tortenex.module_home.adapter.SearchAdapter
import com.tortenex.module_home.vm.SearchVm
import com.tortenex.module_home.widget.SearchEmptyView
import com.quararen.prouter.PRouter
import com.quararen.refresh.IEmptyView
import com.quararen.refresh.SmartRecyclerView
import com.quararen.ut.SoftInputUtil
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : RecyclerActivity<SearchBean>() {
    // Written only in search(), so later load-more fetches reuse the last submitted text even if
    // the input has since been edited.
    var keywords = ""
    // Paging cursor, where 0 asks for the first page; after a page whose last item has id 57, the
    // next fetch sends 57.
    private var lastId = 0
    private val mySearchVm: SearchVm by viewModels { ActivityVmFac(this.application, this.intent.extras, this) }
    private val interestsVm: InterestsVm by viewModels { ActivityVmFac(this.application, this.intent.extras, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersionBar(true, true, false, false)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override val adapter: BaseQuickAdapter<SearchBean, *> by lazy {
        SearchAdapter()
    }

    // An argument of 0 is treated as a fresh load and clears the cursor, while any other value
    // keeps the cursor from the previous page.
    override val fetcherFuc: ((Int) -> Unit) = {
        if (it == 0) {
            lastId = 0
        }
        mySearchVm.getSearchData(keywords, lastId)
    }

    override fun getEmptyView(): IEmptyView {
        return SearchEmptyView(this)
    }

    override val layoutManager: RecyclerView.LayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override val mSmartRecycler: SmartRecyclerView by lazy {
        findViewById<SmartRecyclerView>(R.id.smartRecyclerView)
    }

    override fun isToolBarEnable() = false

    override fun initViewData() {
        ivBack.setOnClickListener { finish() }
        ivSearch.setOnClickListener { search() }
        etInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false for other actions leaves them to the editor's default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false
                }
                // 这里编写搜索逻辑，然后return true
                search()
                return true
            }
        })

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val searchBean: SearchBean = adapter?.data?.get(position) as SearchBean
            when (view?.id) {
                R.id.chat -> {
                    val postcard = ARouter.getInstance().build("/message/private_chat")
                        .withString("peer", searchBean.imUser)
                    PRouter.openUrl(this, postcard)
                }
                R.id.content -> {
                    val postcard = ARouter.getInstance().build("/user/detail")
                        .withString("uid", searchBean.uid)
                    PRouter.openUrl(this, postcard)
                }
            }
        }
        super.initViewData()
    }

    fun search() {
        SoftInputUtil.hideSoftInputView(etInput)
        lastId = 0
        keywords = etInput.text.toString()
        // Whitespace-only input shows a toast and starts no refresh, even though lastId and
        // keywords were already overwritten above.
        if (TextUtils.isEmpty(keywords.trim())) {
            toastCenter(this, getString(R.string.search_empty_hint))
        } else {
            mSmartRecycler.startRefresh()
        }
    }

    override fun observeLiveData() {
        mySearchVm.searchLiveData.observe(this, {
            // The hint is hidden on the first emission of any kind, including a failed one.
            if (search_hint.visibility == View.VISIBLE) {
                search_hint.visibility = View.GONE
            }
            when {
                // A null value is handled as a failed fetch.
                it == null -> {
                    mSmartRecycler.onFetchDataError()
                }
                // The second argument is true only when the page held items, so an empty page
                // passes false.
                it.isNotEmpty() -> {
                    lastId = it.last().id
                    mSmartRecycler.onFetchDataFinish(it, true)
                }
                else -> {
                    mSmartRecycler.onFetchDataFinish(it, false)
                }
            }
        })
    }
}
