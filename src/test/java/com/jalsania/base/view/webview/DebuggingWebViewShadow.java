package com.jalsania.base.view.webview;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

// Robolectric's WebView drops the debugging switch; this one keeps it for the test to read.
@Implements(WebView.class)
public class DebuggingWebViewShadow extends ShadowWebView {
    static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
