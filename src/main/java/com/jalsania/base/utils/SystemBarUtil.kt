/*
 * Makes a window draw edge to edge and reports status bar, navigation bar and keyboard heights in
 * pixels, read from the root window insets of a view. Each public height reader posts to the
 * view's message queue and passes the value to a callback. The change listener sends one posted
 * reading first, then more readings as the insets change: through an inset animation callback on
 * Android R and later, or an apply-insets listener before R.
 */
package com.jalsania.base.utils

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class SystemBarUtil {
    companion object {

        /**
         * 沉浸式状态栏
         */
        fun immerseStatusBar(
            window: Window?,
            @ColorInt statusBarColor: Int = Color.TRANSPARENT,
            statusBarIsLight: Boolean = false,
            @ColorInt navigationBarColor: Int = Color.BLACK,
            navigationBarIsLight: Boolean = false
        ) {
            window?.let {
                // Content now draws behind both bars, so the colors set next sit over app content,
                // and a transparent status bar shows the layout beneath it.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.statusBarColor = statusBarColor
                window.navigationBarColor = navigationBarColor
                // The navigation bar divider color setter exists only from API 28, so older
                // versions keep the system divider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = Color.TRANSPARENT
                }
                WindowCompat.getInsetsController(window, window.decorView).run {
                    isAppearanceLightStatusBars = statusBarIsLight
                    isAppearanceLightNavigationBars = navigationBarIsLight
                }
            }
        }

        /**
         * 获取状态栏高度
         */
        fun getStatusBarsHeight(view: View, onAction: (Int) -> Unit) {
            // Posting runs the read on the UI thread after pending work; a view that has no root
            // insets yet reports 0.
            view.post { onAction(getStatusBarsHeight(view)) }
        }

        /**
         * 获取底部导航栏高度
         */
        fun getNavigationBarsHeight(view: View, onAction: (Int) -> Unit) {
            view.post { onAction(getNavigationBarsHeight(view)) }
        }

        /**
         * 获取键盘高度
         */
        fun getKeyboardHeight(view: View, onAction: (Int) -> Unit) {
            view.post { onAction(getKeyboardHeight(view)) }
        }

        private fun hasStatusBars(view: View): Boolean {
            return ViewCompat.getRootWindowInsets(view)?.let {
                it.isVisible(WindowInsetsCompat.Type.statusBars()) &&
                        it.getInsets(WindowInsetsCompat.Type.statusBars()).top > 0
            } ?: false
        }

        /**
         * Returns the top status bar inset, or 0 when the view has no root insets.
         */
        private fun getStatusBarsHeight(view: View): Int {
            return ViewCompat.getRootWindowInsets(view)?.let {
                it.getInsets(WindowInsetsCompat.Type.statusBars()).top
            } ?: 0
        }

        private fun hasNavigationBars(view: View): Boolean {
            return ViewCompat.getRootWindowInsets(view)?.let {
                it.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
                        it.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
            } ?: false
        }

        private fun getNavigationBarsHeight(view: View): Int {
            // Only the bottom inset counts, so a navigation bar on the side in landscape reports 0
            // here.
            return ViewCompat.getRootWindowInsets(view)?.let {
                it.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            } ?: 0
        }

        private fun getKeyboardHeight(view: View): Int {
            // The bottom ime inset is the keyboard height, and it is 0 while the keyboard is
            // hidden.
            return ViewCompat.getRootWindowInsets(view)?.let {
                it.getInsets(WindowInsetsCompat.Type.ime()).bottom
            } ?: 0
        }

        /**
         * onAction runs once from the post and again on each inset change; this replaces any inset
         * animation callback or apply-insets listener already set on the view.
         */
        fun addSystemBarHeightChangeCallBack(view: View, onAction: (statusBarsHeight: Int, navigationBarsHeight: Int, keyboardHeight: Int) -> Unit) {
            view.post { onAction(getStatusBarsHeight(view),getNavigationBarsHeight(view),getKeyboardHeight(view)) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.setWindowInsetsAnimationCallback(object : WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                    // Runs on every animation frame, so a keyboard opening from 0 to 800 pixels
                    // reports a run of rising ime values between the two.
                    override fun onProgress(insets: WindowInsets, animations: MutableList<WindowInsetsAnimation>): WindowInsets {
                        onAction(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                            insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
                        return insets
                    }

                    override fun onEnd(animation: WindowInsetsAnimation) {
                        super.onEnd(animation)
                        // Re-reads the settled root insets so the last value matches the final
                        // state and not the last animated frame.
                        onAction(getStatusBarsHeight(view),getNavigationBarsHeight(view),getKeyboardHeight(view))
                    }
                })
            } else {
                // Before R there is no per-frame progress, so values arrive only when new insets
                // are applied.
                ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                    onAction(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                        insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                        insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)
                    insets
                }
            }
        }
    }
}
