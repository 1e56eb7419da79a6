// Stand-in for the jsbridge library's BridgeHandler (not served by any registry reached here).
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
