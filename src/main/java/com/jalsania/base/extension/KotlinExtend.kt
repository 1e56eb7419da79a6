/*
 * Converts dp and sp values to pixels with the system display metrics, and runs a block inside
 * try/catch/finally, either directly or in a new coroutine. The coroutine launchers differ only in
 * scope and dispatcher, and each sends any Exception from whenTry to whenCatch before whenFinally
 * runs.
 */
package com.jalsania.base.extension

import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 类说明：这个类用来存放kotlin扩展函数
 */

/**
 * float类型的dp转换
 */
val Float.dp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this,
        Resources.getSystem().displayMetrics
    )

/**
 * The result is truncated toward zero: at density 1.5, 3.dp computes 4.5 and returns 4.
 */
val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * float类型的 sp 转换
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this,
        Resources.getSystem().displayMetrics
    )

/**
 * Uses the system font scale, so sp sizes follow the user's text size setting, and the result is
 * truncated like Int.dp.
 */
val Int.sp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * 安全的执行一段内容，防止崩溃
 */
inline fun safeInvoke(
    whenCatch: (Exception) -> Unit = {},
    whenFinally: () -> Unit = {},
    whenTry: () -> Unit
) {
    // Only Exception is caught, so an Error propagates after whenFinally runs. whenTry is inlined,
    // so a return inside it leaves the calling function and still runs whenFinally.
    try {
        whenTry()
    } catch (ex: Exception) {
        whenCatch(ex)
    } finally {
        whenFinally()
    }
}

fun Any.launchWithTryAsyncGlobal(
    whenTry: suspend () -> Unit,
    whenCatch: suspend (Exception) -> Unit = {
        withContext(Dispatchers.Main) {

        }
    },
    whenFinally: suspend () -> Unit = {}
) {
    // GlobalScope is not tied to any lifecycle, and all three callbacks run on
    // Dispatchers.Default, not Main.
    GlobalScope.launch(Dispatchers.Default) {
        try {
            whenTry()
        } catch (ex: Exception) {
            whenCatch(ex)
        } finally {
            whenFinally()
        }
    }
}

fun ViewModel.launchWithTry(
    whenTry: suspend () -> Unit,
    whenCatch: suspend (Exception) -> Unit = { e -> e.printStackTrace() },
    whenFinally: suspend () -> Unit = {}
) {
    // viewModelScope runs on the main thread and is cancelled when the ViewModel is cleared, and
    // that CancellationException reaches whenCatch.
    viewModelScope.launch {
        try {
            whenTry()
        } catch (ex: Exception) {
            whenCatch(ex)
        } finally {
            whenFinally()
        }
    }
}

fun ViewModel.launchWithTryAsynchronous(
    whenTry: suspend () -> Unit,
    whenCatch: suspend (Exception) -> Unit = { e -> e.printStackTrace() },
    whenFinally: suspend () -> Unit = {}
) {
    // Like launchWithTry, but every callback runs on Dispatchers.Default.
    viewModelScope.launch(Dispatchers.Default) {
        try {
            whenTry()
        } catch (ex: Exception) {
            whenCatch(ex)
        } finally {
            whenFinally()
        }
    }
}


fun LifecycleOwner.launchWithTry(
    whenTry: suspend CoroutineScope.() -> Unit,
    whenCatch: suspend (Exception) -> Unit = { },
    whenFinally: suspend () -> Unit = {}
) {
    // whenTry gets the launched coroutine as its receiver, so it can start child coroutines, and
    // lifecycleScope cancels them all when the owner is destroyed.
    lifecycleScope.launch {
        try {
            whenTry()
        } catch (ex: Exception) {
            whenCatch(ex)
        } finally {
            whenFinally()
        }
    }
}

fun LifecycleOwner.launchWithTryAsynchronous(
    whenTry: suspend () -> Unit,
    whenCatch: suspend (Exception) -> Unit = { },
    whenFinally: suspend () -> Unit = {}
) {
    lifecycleScope.launch(Dispatchers.Default) {
        try {
            whenTry()
        } catch (ex: Exception) {
            whenCatch(ex)
        } finally {
            whenFinally()
        }
    }
}
