package com.quararen.module_webview

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.kd.base.activity.BaseActivity
import com.kd.base.model.WebTransportModel

import kotlinx.android.synthetic.main.activity_h5_pay.*

/**
 * Web page (/web/web): loads the url of the WebTransportModel passed under "/web/web_url_model";
 * the toolbar shows the model's title, then the page's own title.
 */
class WebActivity : BaseActivity() {

    var mWebTransportModel: WebTransportModel? = null

    override fun getToolBarTitle(): String {
        return mWebTransportModel?.title ?: ""
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        // The same single WebView layout as H5PayActivity.
        return R.layout.activity_h5_pay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which sets the toolbar title from the model.
        mWebTransportModel = intent.getSerializableExtra("/web/web_url_model") as? WebTransportModel
        super.onCreate(savedInstanceState)
        setImmersionBar(true, true, false, false)
    }

    override fun observeLiveData() {}

    override fun initViewData() {
        val url = mWebTransportModel?.url
        // Nothing to show without a url.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Links open inside this page rather than in a browser.
        web_view.webViewClient = WebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                reSetToolbarTitle(title)
                super.onReceivedTitle(view, title)
            }
        }
        web_view.loadUrl(url!!)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back walks the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }

    override fun onPause() {
        super.onPause()
        web_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.destroy()
    }
}
