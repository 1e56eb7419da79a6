/*
 * Gives a DialogFragment a FullScreenDialog that fills the window, lays out behind the system bars
 * with light bar styling, and does not dim what is behind it. The fragment keeps its own animation
 * state, separate from the dialog's. animateShow records a target and slides it up from below.
 * dismiss then plays the reverse and calls DialogFragment.dismiss only after the animation ends,
 * while mIsAnimating blocks repeat calls. The dialog's own animateTargetView is never set here, so
 * its top-sliding sets play only if a caller sets that field.
 */
package com.jalsania.base.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.fragment.app.DialogFragment

open class BaseDialogFragment : DialogFragment() {
    /**
     * Milliseconds for both fragment animations, read each time one is built.
     */
    var mAnimationDuration = 200//动画时间

    //需要执行动画的View
    var animateTargetView: View? = null

    /**
     * Without a target, dismissal is immediate; with one, calls made during a running hide
     * animation do nothing.
     */
    override fun dismiss() {
        if (animateTargetView != null) {
            if (mIsAnimating) {
                return
            }
            animateHide()
        } else {
            super.dismiss()
        }
    }

    /**
     * Calls DialogFragment.dismiss directly, which skips the animation check in the override.
     */
    open fun dialogDismiss() {
        super.dismiss()
    }

    open fun getShowAnimationSet(): AnimationSet {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f)
        val alphaAnimation = AlphaAnimation(0f, 1f)//渐显动画
        val groupAnimation = AnimationSet(true)
        groupAnimation.addAnimation(translateAnimation)
        groupAnimation.addAnimation(alphaAnimation)
        return groupAnimation
    }

    /**
     * Passing null, the default, clears the target, so later dismiss calls close at once. Nothing
     * in this class calls animateShow, so the view must come from a subclass or caller.
     */
    open fun animateShow(target: View? = null) {
        this.animateTargetView = target
        if (this.animateTargetView != null) {
            val groupAnimation = getShowAnimationSet()
            groupAnimation.interpolator = DecelerateInterpolator()

            groupAnimation.duration = mAnimationDuration.toLong()
            groupAnimation.fillAfter = true
            // A view 400px tall starts 400px lower at alpha 0 and ends in place after
            // mAnimationDuration ms; fillAfter keeps it there.
            animateTargetView?.startAnimation(groupAnimation)
        }
    }

    open fun getHideAnimationSet(): AnimationSet {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f)
        val alphaAnimation = AlphaAnimation(1f, 0f)//渐隐动画
        val groupAnimation = AnimationSet(true)
        groupAnimation.addAnimation(translateAnimation)
        groupAnimation.addAnimation(alphaAnimation)
        return groupAnimation
    }

    /**
     * 动画隐藏（下滑
     */
    var mIsAnimating = false
    /**
     * dismiss calls this only while a target is set. The dialog closes through dialogDismiss when
     * the animation ends, or at once if the target has zero height.
     */
    open fun animateHide() {
        val dismissTask = Runnable {
            try {
                dialogDismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        //如果高度为0时不执行动画直接隐藏
        if (animateTargetView?.height == 0) {
            dismissTask.run()
            return
        }
        val groupAnimation = getHideAnimationSet()
        groupAnimation.interpolator = DecelerateInterpolator()

        groupAnimation.duration = mAnimationDuration.toLong()
        groupAnimation.fillAfter = true
        groupAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                mIsAnimating = false
                // Posted to the view's queue so the close runs after the animation callback
                // returns.
                animateTargetView?.post(dismissTask)
            }

            override fun onAnimationStart(animation: Animation) {
                mIsAnimating = true
            }
        })
        animateTargetView?.startAnimation(groupAnimation)
    }

    /**
     * Nested rather than inner, so it holds no fragment reference. It inherits BaseDialog's
     * lifecycle and window setup and changes only size, gravity and slide direction.
     */
    class FullScreenDialog(context: Context) : BaseDialog(context) {
        override fun initGravity(): Int {
            return Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }

        override fun initWidth(): Int {
            return WindowManager.LayoutParams.MATCH_PARENT
        }

        override fun initHeight(): Int {
            return WindowManager.LayoutParams.MATCH_PARENT
        }

        /**
         * A start Y of -1f puts the view one own height above its place, so it drops into view;
         * the hide set below moves it back up.
         */
        override fun getShowAnimationSet(): AnimationSet {
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,    //从上方-1开始展示全屏
                Animation.RELATIVE_TO_SELF, 0f)
            val alphaAnimation = AlphaAnimation(0f, 1f)//渐显动画
            val groupAnimation = AnimationSet(true)
            groupAnimation.addAnimation(translateAnimation)
            groupAnimation.addAnimation(alphaAnimation)
            return groupAnimation
        }

        override fun getHideAnimationSet(): AnimationSet {
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f)
            val alphaAnimation = AlphaAnimation(1f, 0f)//渐隐动画
            val groupAnimation = AnimationSet(true)
            groupAnimation.addAnimation(translateAnimation)
            groupAnimation.addAnimation(alphaAnimation)
            return groupAnimation
        }

        /**
         * Runs after BaseDialog.onCreate has moved the lifecycle to RESUMED, during the first show
         * only.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val decorView = window?.decorView
            if(decorView != null){
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar
                // while the reported insets stay stable.
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // This assignment replaces all earlier visibility flags; the version checks below
                // only add to it.
                window?.decorView?.systemUiVisibility = option
                //清除FLAG_DIM_BEHIND
                window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //view改变系统ui
                    // From API 23 dark status bar icons are requested, and from API 26 dark
                    // navigation bar icons as well; older versions keep only the layout flags.
                    window?.decorView?.systemUiVisibility =
                        window?.decorView?.systemUiVisibility!! or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    // 设置导航栏颜色
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        window?.decorView?.systemUiVisibility =
                            window?.decorView?.systemUiVisibility!! or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a new FullScreenDialog each time the fragment creates its dialog, using the
        // attached context.
        return FullScreenDialog(requireContext())
    }
}
