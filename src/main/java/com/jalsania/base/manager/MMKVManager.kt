/*
 * Holds one shared default MMKV instance, created when the companion first loads.
 */
package com.jalsania.base.manager

import com.tencent.mmkv.MMKV

class MMKVManager {
    companion object {
        val mmkv: MMKV = MMKV.defaultMMKV()
    }
}
