// Stand-in for the jsbridge library's CallBackFunction (not served by any registry reached here).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
