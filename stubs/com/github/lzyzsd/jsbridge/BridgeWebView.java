// Stand-in for the jsbridge library's BridgeWebView (not served by any registry reached here), with
// a page-side protocol of its own over the JavaScript interface "jsBridge":
// - page to app: jsBridge.callNative(data, callbackId) hands data to the default handler; its answer
//   reaches the page as window.jsBridgeRespond(callbackId, answer).
// - app to page: send(data, callback) evaluates window.jsBridgeReceive(data, callbackId); the page
//   answers with jsBridge.respond(callbackId, answer), which reaches the callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONObject;

public class BridgeWebView extends WebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new PageSide(), "jsBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void send(String data, CallBackFunction responseCallback) {
        String callbackId = "native_" + nextId.incrementAndGet();
        if (responseCallback != null) {
            responseCallbacks.put(callbackId, responseCallback);
        }
        callPage("jsBridgeReceive", data, callbackId);
    }

    private void callPage(String function, String first, String second) {
        mainHandler.post(() -> evaluateJavascript("window." + function + "(" + JSONObject.quote(first)
                + ", " + JSONObject.quote(second) + ")", null));
    }

    /** Called by the page, on the bridge's thread; the work runs on the main thread. */
    public class PageSide {
        @JavascriptInterface
        public void callNative(String data, String callbackId) {
            mainHandler.post(() -> {
                if (defaultHandler != null) {
                    defaultHandler.handler(data, answer -> callPage("jsBridgeRespond", callbackId, answer));
                }
            });
        }

        @JavascriptInterface
        public void respond(String callbackId, String data) {
            CallBackFunction callback = responseCallbacks.remove(callbackId);
            if (callback != null) {
                mainHandler.post(() -> callback.onCallBack(data));
            }
        }
    }
}
