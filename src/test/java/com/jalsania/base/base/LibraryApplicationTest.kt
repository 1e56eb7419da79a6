/*
 * Checks what the manifest's LibraryApplication sets up at start, and that LogUtil lines reach
 * logcat while no appender is open.
 */
package com.jalsania.base.base

import com.facebook.drawee.backends.pipeline.Fresco
import com.jalsania.base.manager.MMKVManager
import com.jalsania.base.utils.LogUtil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LibraryApplicationTest {

    @Test
    fun hostStartsTheApplicationWithItsConfigFrescoAndMmkv() {
        // Robolectric creates the manifest's Application, so this cast holds only while the
        // manifest names LibraryApplication.
        val app = RuntimeEnvironment.getApplication() as LibraryApplication
        // The value comes from the GlobalConfigModule(isDebug = true) that LibraryApplication
        // builds its component with.
        assertTrue(app.globalConfigModule.isDebug)
        assertTrue(Fresco.hasBeenInitialized())
        // MMKVManager holds the default instance, not one of its own.
        assertSame(MMKV.defaultMMKV(), MMKVManager.mmkv)
    }

    @Test
    fun logLinesReachTheConsoleWhenNoAppenderIsOpen() {
        LogUtil.i("LongLink", "connected")
        LogUtil.e("failed")
        // Flushed before ShadowLog is read, so the checks see every line written.
        LogUtil.flush()
        assertEquals(listOf("connected"), ShadowLog.getLogsForTag("LongLink").map { it.msg })
        // Called without a tag, LogUtil.e logs under BaseLib.
        assertEquals(listOf("failed"), ShadowLog.getLogsForTag("BaseLib").map { it.msg })
    }
}
