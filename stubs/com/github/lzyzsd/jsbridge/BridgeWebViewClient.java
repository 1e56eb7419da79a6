// Stand-in for the jsbridge library's BridgeWebViewClient (not served by any registry reached
// here). The stand-in's bridge needs nothing from page loads, so this is a plain WebViewClient.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
