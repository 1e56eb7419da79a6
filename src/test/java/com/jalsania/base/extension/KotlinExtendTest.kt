/*
 * Checks the Kotlin extensions: density conversions, the catch and finally order of safeInvoke,
 * and the thread and scope each launchWithTry variant uses for its block, catch and finally. It
 * also covers cancellation when the owner is destroyed.
 */
package com.jalsania.base.extension

import android.os.Looper
import androidx.lifecycle.ViewModel
import com.jalsania.base.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import java.util.Vector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class KotlinExtendTest {

    @Test
    @Config(qualifiers = "hdpi")
    fun dpAndSpFollowTheDisplayDensityAndIntsTruncate() {
        // hdpi is density 1.5: 3.dp is 4.5 truncated to 4, and 2f.dp stays 3f. sp gives the same
        // numbers at the default font scale.
        assertEquals(listOf(4, 3f, 4, 3f), listOf(3.dp, 2f.dp, 3.sp, 2f.sp))
    }

    @Test
    fun safeInvokeCatchesExceptionsOnlyAndAlwaysFinishes() {
        val calls = mutableListOf<String>()
        // error throws IllegalStateException, which is an Exception, so the catch lambda gets its
        // message and finally follows.
        safeInvoke({ calls += it.message!! }, { calls += "finally" }) { error("caught") }
        safeInvoke(whenFinally = { calls += "finally" }) { calls += "ran" }
        // AssertionError is an Error, not an Exception, so it escapes safeInvoke uncaught;
        // whenFinally still adds the third finally.
        assertThrows(AssertionError::class.java) { safeInvoke({ calls += "caught" }, { calls += "finally" }) { throw AssertionError() } }
        assertEquals(listOf("caught", "finally", "ran", "finally", "finally"), calls)
    }

    @Test
    fun launchWithTryVariantsRunCatchAndFinishInTheirScopes() {
        val controller = setUpActivity()
        val owner = controller.get()
        val model = object : ViewModel() {}
        val log = Vector<String>()
        // Five launches follow, and each counts down once in its finally lambda.
        val done = CountDownLatch(5)
        // Each failure message records whether the block ran on the main thread.
        fun fail(name: String): suspend () -> Unit = { error("$name main=${Looper.getMainLooper().isCurrentThread}") }
        val catch: suspend (Exception) -> Unit = { log += it.message!! }
        val finish: suspend () -> Unit = { done.countDown() }
        owner.launchWithTry({ fail("owner")() }, catch, finish)
        model.launchWithTry(fail("model"), catch, finish)
        owner.launchWithTryAsynchronous(fail("ownerAsync"), catch, finish)
        model.launchWithTryAsynchronous(fail("modelAsync"), catch, finish)
        launchWithTryAsyncGlobal(fail("global"), catch, finish)
        assertTrue(done.await(5, SECONDS))
        // Sorted because the launches off the main thread finish in no fixed order. The plain
        // variants ran on main; the Asynchronous and Global ones ran off it.
        assertEquals(listOf("global main=false", "model main=true", "modelAsync main=false", "owner main=true",
            "ownerAsync main=false"), log.sorted())

        log.clear()
        // The sixty-second delay keeps the coroutine suspended until the activity is destroyed.
        owner.launchWithTry({ delay(60_000) }, { log += "${it is CancellationException}" }, { log += "finally" })
        controller.pause().stop().destroy()
        // Destroying the owner cancels its scope: catch receives a CancellationException, and then
        // finally runs, in that order.
        idle()
        assertEquals(listOf("true", "finally"), log)
    }
}
