/*
 * Wraps a JsBridge WebView so that bridge messages travel as JSON ActionInfo and ActionResult
 * objects, and can size the view's height to fit the loaded page. When a page finishes,
 * requestContentSize runs a script that calls back into onContentSizeChange through the "zandroid"
 * interface. That callback stores the page width and scroll height and posts resizeRunnable, which
 * scales the height to the view's width. Messages sent from the page go to jsHandler, or get a
 * default ActionResult when no handler is set.
 */
package com.jalsania.base.view.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import com.blankj.utilcode.util.GsonUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.jalsania.base.utils.LogUtil

class BaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BridgeWebView(context, attrs) {


    /**
     * When null, bridge calls from the page are answered with a default ActionResult whose code is
     * 0 and whose parameter is null.
     */
    var jsHandler: JsHandler? = null

    /**
     * Must be true when a page finishes loading, or requestContentSize does nothing and the height
     * is left alone.
     */
    var resizeForContent = false

    /**
     * Written by onContentSizeChange, which the page calls, and read in resizeRunnable on the UI
     * thread.
     */
    private var mClientWidth = 0
    private var mScrollHeight = 0

    init {
        init()
    }

    // Resizes the view to the page height reported from JS, scaled to the view's width
    private val resizeRunnable = Runnable {
        // A zero height means no size has been reported yet, so the page is asked again instead of
        // the view being set to zero height.
        if (mScrollHeight == 0) {
            requestContentSize()
        } else {
            layoutParams?.apply {
                // For example, a view 1080 px wide, clientWidth 360 and scrollHeight 2000 give a
                // rate of 3.0 and a height of 6000 px. Assigning layoutParams back triggers a new
                // layout.
                val rate = this@BaseWebView.width / mClientWidth.toFloat()
                height = (mScrollHeight * rate).toInt()
                this@BaseWebView.layoutParams = this
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    fun init() {
        // Remote debugging of web contents is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
        this.setVerticalScrollBarEnabled(false)
        this.setHorizontalScrollBarEnabled(false)
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)

        val settings = this.settings
        settings.useWideViewPort = false
        settings.mediaPlaybackRequiresUserGesture = false
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true

        // Exposes this view under the name that the size script calls. Only methods marked
        // @JavascriptInterface are reachable from the page.
        addJavascriptInterface(this, "zandroid")

        this.webViewClient = object : BridgeWebViewClient(this) {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The size request is issued before the bridge client's own page-finished handling
                // runs.
                onPageFinishedCallBack(view, url)
                super.onPageFinished(view, url)
            }
        }

        this.setDefaultHandler { data, function ->
            try {
                LogUtil.i("WebView", "js call: $data")
                // A malformed message throws here and is only logged, so the page's callback
                // function is never invoked.
                val actionInfo = GsonUtils.fromJson(data, ActionInfo::class.java)
                if (null == jsHandler) {
                    function.onCallBack(GsonUtils.toJson(ActionResult()))
                } else {
                    jsHandler?.receiveFromJs(actionInfo, function)
                }
            } catch (e: Exception) {
                LogUtil.i("WebView", "js call err: $e")
            }
        }
    }

    /**
     * Serializes the action to JSON, sends it over the bridge, and parses the page's reply into an
     * ActionResult before calling callBack.
     */
    fun sendToJs(actionInfo: ActionInfo, callBack: (ActionResult) -> Unit) {
        this.send(GsonUtils.toJson(actionInfo)) {
            callBack(GsonUtils.fromJson(it, ActionResult::class.java))
        }
    }

    fun onPageFinishedCallBack(view: WebView?, url: String?) {
        requestContentSize()
    }

    override fun destroy() {
        super.destroy()
        // Drops any resize still queued, so it does not run after destroy.
        removeCallbacks(resizeRunnable)
    }

    interface JsHandler {
        fun receiveFromJs(actionInfo: ActionInfo, callback: CallBackFunction)
    }

    class ActionInfo {
        var method: String? = ""
        var parameter: Map<String, Any>? = null
    }

    class ActionResult {
        var code = 0
        var parameter: Map<String, Any>? = null
    }

    @JavascriptInterface
    fun onContentSizeChange(clientWidth: Int, scrollHeight: Int) {
        mClientWidth = clientWidth
        mScrollHeight = scrollHeight
        // Posting moves the layout change onto the UI thread.
        post(resizeRunnable)
    }

    private fun requestContentSize() {
        if (resizeForContent) {
            loadUrl("javascript:zandroid.onContentSizeChange(document.documentElement.clientWidth, document.documentElement.scrollHeight)")
        }
    }

    override fun loadUrl(url: String) {
        try {
            LogUtil.i("WebView", "loadUrl:$url")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Script URLs run through evaluateJavascript on API 19 and later. Older versions
                // load them as a javascript: URL. Any exception is printed and not rethrown.
                if (url.startsWith("javascript")) {
                    super.evaluateJavascript(url, null)
                } else {
                    super.loadUrl(url)
                }
            } else {
                super.loadUrl(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
