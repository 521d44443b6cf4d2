package com.quararen.module_webview

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.ViewModelLazy

import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.basevm.SpotAction
import com.kd.base.basevm.SpotVm
import com.kd.base.config.EnvironmentConfig
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.OperationEvent
import com.kd.base.model.WebTransportModel
import com.quararen.module_webview.vm.VipQueryVm
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_h5_pay.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class H5PayActivity : BaseActivity() {

    @JvmField
    var mWebTransportModel: WebTransportModel? = null

    /**
     * This is false until the first onResume ends. So the page's h5ReturnPage() runs on every
     * resume except the first display.
     */
    private var isRetrun: Boolean = false

    // The user agent built in setView; it carries the user's token
    private var userAgent: String? = null

    /**
     * Both view models are scoped to this activity's viewModelStore, and their factory receives
     * the Intent extras.
     */
    val spotVm: SpotVm by ViewModelLazy(SpotVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    private val vipVm: VipQueryVm by ViewModelLazy(VipQueryVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })

    override fun getToolBarTitle(): String {
        return getString(R.string.mine_h5_pay_title)
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so mWebTransportModel is already filled when the
        // base class begins setting up the screen.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setImmersionBar(true, true, false, false)
    }

    override fun observeLiveData() {}
    override fun getLayoutId(): Int {
        return R.layout.activity_h5_pay
    }

    override fun initViewData() {
        val lParamsWeb =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The spot is skipped only when the referrer equals the empty string. TextUtils.equals
        // treats null as unequal to "", so a null referrer still passes this check.
        if (!TextUtils.equals(mWebTransportModel!!.referrer, "")) {
            val params: MutableMap<String, Any> = mutableMapOf()
            params["action"] = SpotAction.VIP_OPEN.name
            params["referrer"] = mWebTransportModel!!.referrer
            spotVm.spot(params)
        }
        val mWebView = web_view
        mWebView.layoutParams = lParamsWeb
        setView()
    }

   /**
    * On a page whose URL starts with HOSTWEB_CONFIG, back keeps the base behaviour. On any other
    * page, back restores the token user agent, reloads the start URL and consumes the key.
    */
   override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val url = web_view.url
        if (url != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // url是否以这段字符串开头
            if (url.startsWith(EnvironmentConfig.HOSTWEB_CONFIG)) {
                return super.onKeyDown(keyCode, event)
            } else {
                web_view.settings.userAgentString = userAgent
                web_view.loadUrl(mWebTransportModel!!.url)
                return true
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 设置web view
     */
    private fun setView() {
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(true)
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.textZoom = 100
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // LOAD_NO_CACHE sends every load to the network rather than the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // densityDpi picks the default zoom: 120 (low) gives CLOSE, 160 (medium) gives MEDIUM, and
        // any other value, for example 480, gives FAR.
        val mDensity = resources.displayMetrics.densityDpi
        when (mDensity) {
            DisplayMetrics.DENSITY_LOW -> webSettings.defaultZoom = WebSettings.ZoomDensity.CLOSE
            DisplayMetrics.DENSITY_MEDIUM -> webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
            else -> webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting exists only from API 21. With it, http resources may load inside https
            // pages.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        web_view.webViewClient = mWebViewClient
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                // The toolbar title follows each page title that the WebView reports.
                reSetToolbarTitle(title)
                super.onReceivedTitle(view, title)
            }
        }

        //拼接ua
        try {
            // The whole user agent string becomes this JSON object, for example
            // {"platform":"Android","token":...}. org.json's put with a null value removes the
            // key, so a null referrer or fromUid is simply left out.
            val jsonObject = JSONObject()
            jsonObject.put("platform", "Android")
            // A logged-in user is required here. If getBasicUserInfo() returns null, !! throws a
            // NullPointerException, which the JSONException catch does not handle.
            jsonObject.put("token", UserInfoManager.getBasicUserInfo()!!.token)
            jsonObject.put(
                "appId",
                EnvironmentConfig.getInstance().appId
            )
            jsonObject.put(
                "appChannel",
                EnvironmentConfig.getInstance().channel
            )
            jsonObject.put(
                "appVer",
                AppUtil.getVersionName(AppCache.getContext()).toString()
            )
            jsonObject.put(
                "appId",
                EnvironmentConfig.getInstance().appId
            )
            jsonObject.put("X-Action", "")
            jsonObject.put("X-Referrer", mWebTransportModel?.referrer)
            jsonObject.put("fromUid", mWebTransportModel?.fromUid)
            jsonObject.put("gender", UserInfoManager.getGender())
            userAgent = jsonObject.toString()
            web_view.settings.userAgentString = userAgent
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The start URL loads only after the user agent is set, so the first request already
        // carries the token.
        web_view.loadUrl(mWebTransportModel!!.url)
        // Downloads leave the WebView: each download URL is handed to whatever app handles
        // ACTION_VIEW.
        web_view.setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            val content_url = Uri.parse(url)
            intent.data = content_url
            startActivity(intent)
        }
        // Pages call this bridge as reloadVipData.postMessage(json). JavascriptInterface methods
        // run on a WebView background thread, so the URL check and the user update are posted to
        // the UI thread.
        web_view.addJavascriptInterface(object {
            @android.webkit.JavascriptInterface
            fun postMessage(data: String?) {
                try {
                    val json = JSONObject(data)
                    // opt returns null for a missing key, and Kotlin's toString on null gives
                    // "null". For example, {"vipType":1} stores "1", and {} stores "null".
                    val vipType = json.opt("vipType").toString()
                    runOnUiThread {
                        // only a page of the app's own web host may report the VIP status
                        if (!isWebHost(web_view.url)) return@runOnUiThread
                        // The cached user is changed and saved first. Then an OperationEvent with
                        // status 2 and the current user id is posted on the default EventBus.
                        UserInfoManager.getBasicUserInfo()!!.apply {
                            vip = vipType
                            UserInfoManager.updateUserInfo(this)
                        }
                        EventBus.getDefault().post(OperationEvent().apply {
                            status = 2
                            this.uid = UserInfoManager.getUserId()
                        })
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }, "reloadVipData")
    }

    //拦截url跳转
    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val context: Activity = this@H5PayActivity
            // If no app handles the alipay URL, startActivity throws. The dialog that follows
            // offers to open the Alipay download page. Either way, returning true keeps the
            // WebView from loading the scheme itself.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                } catch (e: Exception) {
                    AlertDialog.Builder(context)
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton(
                            "立即安装"
                        ) { _, _ ->
                            val alipayUrl = Uri.parse("https://d.alipay.com")
                            context.startActivity(Intent("android.intent.action.VIEW", alipayUrl))
                        }
                        .setNegativeButton("取消", null).show()
                }
                return true
            } else if (url.contains("weixin://")) {
                // The URL is handed on only when package com.tencent.mm is installed; otherwise a
                // toast is shown. Both branches return true.
                if (AppUtil.isAppInstalled(this@H5PayActivity, "com.tencent.mm")) {
                    val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(mIntent)
                    return true
                } else {
                    Toast.makeText(AppCache.getContext(), "您没有安装微信客户端", Toast.LENGTH_SHORT).show()
                    return true
                }
            } else if (url.startsWith("http") || url.startsWith("https")) {
                val extraHeaders = HashMap<String, String>(1)
                var domainUrl = EnvironmentConfig.getInstance().HOST_CONFIG
                var server_host = getDomainHost(domainUrl)
                if (TextUtils.isEmpty(server_host)) {
                    server_host = "http://default-host.example"
                } else {
                    if (!server_host.startsWith("http://") && !server_host.startsWith("https://")) {
                        if (domainUrl.startsWith("https://")) {
                            server_host = "https://$server_host"
                        } else {
                            server_host = "http://$server_host"
                        }
                    }
                }
                extraHeaders["Referer"] = server_host
                // the token in the user agent goes only to the app's own web host
                view.settings.userAgentString = if (isWebHost(url)) userAgent else null
                view.loadUrl(url, extraHeaders)
                return true
            } else if (url.startsWith("lanapp://")) {
                view.settings.userAgentString = userAgent
                view.loadUrl(mWebTransportModel!!.url)
                return true
            }
            // Any other scheme is loaded in this WebView unchanged.
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

        override fun onReceivedError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceError) {
            super.onReceivedError(view, request, errorResponse)
        }

        override fun onPageFinished(view: WebView, url: String) {}
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
        if (isRetrun) {
            web_view.loadUrl("javascript:h5ReturnPage()")
        }
        isRetrun = true
    }

    override fun onPause() {
        super.onPause()
        // The page's h5MusicPauseJs() is queued before web_view.onPause() suspends the WebView.
        web_view.loadUrl("javascript:h5MusicPauseJs()")
        web_view.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        web_view.destroy()
    }

    private fun isWebHost(url: String?): Boolean {
        return url != null && url.startsWith(EnvironmentConfig.HOSTWEB_CONFIG + "/")
    }

    fun getDomainHost(url: String): String {
        val mRootDomainRule = "(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)"
        var server_host = ""
        val patten = Pattern.compile(mRootDomainRule, Pattern.CASE_INSENSITIVE)
        val matcher = patten.matcher(url)
        if (matcher.find()) {
            server_host = matcher.group()
        }
        // The result is "" when nothing matches. Callers treat that as the signal to use the
        // fallback host.
        return server_host
    }
}
