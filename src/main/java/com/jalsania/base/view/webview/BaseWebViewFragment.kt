/*
 * Hosts a BaseWebView in a fragment. It reads the start URL and toolbar visibility from the
 * arguments, and it closes the activity on a back tap or on a "closeWeb" message from JavaScript.
 * It also sends the page's file-chooser requests to a system image picker. onViewCreated calls
 * initView to find the views and then setUpView to install handlers and load the page.
 * mUploadCallbackAboveL holds the single pending chooser callback until the launcher result
 * answers and clears it.
 */
package com.jalsania.base.view.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.blankj.utilcode.util.GsonUtils
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.jalsania.base.R
import com.jalsania.base.base.BaseFragment

/**
 * Subclasses may pass another layout; any missing view id leaves its field null, so the calls on
 * it are skipped.
 */
open class BaseWebViewFragment(contentLayoutId: Int = R.layout.fw_fragment_base_webview) : BaseFragment(contentLayoutId) {

    var mToolBar: View? = null
    var mWebView: BaseWebView? = null
    var mInitUrl: String = ""
    var mIsShowToolbar: Boolean = true

    companion object {
        const val TARGET_URL = "target_url"
        const val IS_SHOW_TOOLBAR = "isShowToolbar"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setUpView()
    }

    open fun initView() {
        mToolBar = view?.findViewById(R.id.title_bar)
        mWebView = view?.findViewById(R.id.base_web_view)
        val backBtn: View? = view?.findViewById(R.id.back)
        backBtn?.setOnClickListener {
            activity?.finish()
        }
    }

    open fun setUpView() {
        // Without arguments the defaults stay: toolbar shown and no URL taken from arguments.
        arguments?.apply {
            mIsShowToolbar = getBoolean(IS_SHOW_TOOLBAR,true)
            mInitUrl = getString(TARGET_URL,"")
        }
        mWebView?.jsHandler = object : BaseWebView.JsHandler {
            override fun receiveFromJs(actionInfo: BaseWebView.ActionInfo, callback: CallBackFunction) {
                // Only "closeWeb" is handled, and any other method gets no reply. The serialized
                // empty ActionResult is sent before finish so the page still receives an answer.
                if (actionInfo.method == "closeWeb") {
                    val data = BaseWebView.ActionResult()
                    callback.onCallBack(GsonUtils.toJson(data))
                    activity?.finish()
                }
            }
        }

        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                //重置上一次上传文件的回调
                if (mUploadCallbackAboveL != null) {
                    // Answering the replaced callback with null keeps each callback answered
                    // exactly once.
                    mUploadCallbackAboveL?.onReceiveValue(null)
                    mUploadCallbackAboveL = null
                }
                //保存本次上传文件的回调
                mUploadCallbackAboveL = filePathCallback
                openFileChooseProcess()
                // Returning true means the fragment takes over and must call filePathCallback
                // later.
                return true
            }
        }

        mToolBar?.visibility = if (mIsShowToolbar) View.VISIBLE else View.GONE
        mWebView?.loadUrl(mInitUrl)
    }

    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Created as a field initializer, so registration happens before the fragment starts, as
     * registerForActivityResult requires. Only the single data Uri is forwarded as a one-element
     * array.
     */
    private val uploadFileLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 成功，处理选择的文件
            if (mUploadCallbackAboveL != null) {
                val uri = result.data?.data
                if (uri != null) {
                    mUploadCallbackAboveL?.onReceiveValue(arrayOf(uri))
                } else {
                    mUploadCallbackAboveL?.onReceiveValue(null)
                }
                mUploadCallbackAboveL = null
            }
        } else {
            //失败，重置回调结果，防止后续web不再触发上传功能
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL?.onReceiveValue(null)
                mUploadCallbackAboveL = null
            }
        }
    }


    /**
     * Called only after onShowFileChooser has stored the callback that the launcher result will
     * answer.
     */
    fun openFileChooseProcess() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        uploadFileLauncher.launch(intent)
    }


}
