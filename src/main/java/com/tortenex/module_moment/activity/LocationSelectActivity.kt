/*
 * Lets the user pick a place name: it lists the nearby names passed in by the caller, runs a Baidu
 * POI city search when the keyboard's search action is pressed, and shows the found names in the
 * same list. Intent extras are injected into the public fields at the start of initViewData,
 * before they are read, and mPoiSearch is created there and destroyed in onDestroy. Choosing a row
 * sends the name back as the activity result with code 19951.
 */
package com.tortenex.module_moment.activity

import android.text.TextUtils
import android.view.inputmethod.EditorInfo

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.gyf.immersionbar.ImmersionBar
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.tortenex.module_moment.R
import com.tortenex.module_moment.adapter.LocationSelectAdapter
import com.quararen.ut.SoftInputUtil
import kotlinx.android.synthetic.main.activity_location_select.*

class LocationSelectActivity : BaseActivity(), OnGetPoiSearchResultListener,
    LocationSelectAdapter.LocationSelectListener {

    // Shows either poi (the nearby names) or mData (search results), swapped in through setData.
    lateinit var mAdapter: LocationSelectAdapter
    lateinit var mPoiSearch: PoiSearch

    // Filled from the intent extras by LocationSelectActivity$$ARouter$$Autowired
    @JvmField
    var longitude: Double = 1.1

    @JvmField
    var latitude: Double = 1.1

    @JvmField
    var city: String = ""

    @JvmField
    var poi: ArrayList<String> = arrayListOf()

    // Names from the latest search; cleared at each result so earlier names never carry over.
    var mData = ArrayList<String>()

    override fun observeLiveData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_location_select
    }

    override fun initViewData() {
        // Must come first, since poi and city are filled from the extras here and are used further
        // down and by search.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this)
                .run {
                    statusBarDarkFont(true)
                    keyboardEnable(true)
                    fitsSystemWindows(true)
                    statusBarColor(R.color.color_white)
                    titleBarMarginTop(toolbar_rl)
                    init()
                }

        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(this)

        tv_close.setOnClickListener { finish() }

        // Clearing the query brings back the nearby section and the list passed in through poi.
        tv_cancel.setOnClickListener {
            etInput.setText("")
            ll_nearby.isVisible = true
            mAdapter.setData(poi)
        }

        // Only the IME search action is consumed; returning false leaves other actions to default
        // handling.
        etInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }


        mAdapter = LocationSelectAdapter(this)

        rv_list.adapter = mAdapter
        rv_list.layoutManager = LinearLayoutManager(this)

        mAdapter.setData(poi)
    }

    override fun onGetPoiIndoorResult(indoorResult: PoiIndoorResult?) {
    }

    override fun onGetPoiDetailResult(detailResult: PoiDetailResult?) {
    }

    var keywords = ""
    override fun onGetPoiDetailResult(detailSearchResult: PoiDetailSearchResult?) {

    }

    // A result hides the nearby section, and a null or not-found result shows a toast and an empty
    // list.
    override fun onGetPoiResult(poiResult: PoiResult?) {
        mData.clear()
        ll_nearby.isGone = true
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            toastCenter(this, getString(R.string.poi_search_no_result))
            mAdapter.setData(mData)
            return
        }
        val poiInfos = poiResult.allPoi
        if (poiInfos != null) {
            for (info in poiInfos) {
                mData.add(info.name)
            }
            mAdapter.setData(mData)
        }
    }


    // Input that trims to empty, such as three spaces, only shows a hint; otherwise the untrimmed
    // text is sent as the keyword.
    private fun search() {
        SoftInputUtil.hideSoftInputView(etInput)
        keywords = etInput.text.toString()
        if (TextUtils.isEmpty(keywords.trim())) {
            toastCenter(this, getString(R.string.poi_search_empty_hint))
            return
        }
        // Asks for the first page (pageNum 0) of at most 20 places, with cityLimit(false) not
        // restricting matches to city.
        mPoiSearch.searchInCity(
            PoiCitySearchOption().city(city)
                .keyword(keywords)
                .pageCapacity(20)
                .cityLimit(false)
                .pageNum(0)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search object created in initViewData.
        mPoiSearch.destroy()
    }

    // The launch intent is reused as the result data, so the caller gets its own extras back plus
    // name.
    override fun onSelect(name: String) {
        intent.putExtra("name", name)
        setResult(19951, intent)
        finish()
    }
}
