/*
 * Extends Dialog to act as its own LifecycleOwner. onCreate moves the registry to RESUMED, each
 * dismiss path moves it to DESTROYED, and show swaps in a fresh RESUMED registry when the dialog
 * is reshown after a destroy. onStart sizes the window from three overridable hooks. When a target
 * view is set, show slides and fades it in, and dismiss plays the reverse animation first, closing
 * the dialog only after that animation ends.
 */
package com.jalsania.base.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.jalsania.base.R

abstract class BaseDialog constructor(
    context: Context,
    themeResId: Int = 0
) : Dialog(context, themeResId), LifecycleOwner {

    /**
     * Milliseconds, read each time a show or hide animation is built, so a change applies to the
     * next animation.
     */
    var mAnimationDuration = 200//动画时间

    /**
     * The three size hooks are read on every onStart, so subclasses may return different values
     * for each show.
     */
    open fun initGravity(): Int {
        return Gravity.CENTER
    }

    open fun initWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    open fun initHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    //需要执行动画的View
    var animateTargetView: View? = null

    /**
     * Once a target is set, show animates it in and dismiss waits for the hide animation before
     * closing.
     */
    fun setAnimateView(target: View) {
        this.animateTargetView = target
    }

    override fun show() {
        val context = getContext()
        // The check applies only when the dialog's context is itself an Activity; if that Activity
        // is finishing, show returns without showing.
        if (context is Activity) {
            if (context.isFinishing) return
        }
        super.show()
        // Dialog.onCreate runs on the first show only: shown again after a dismiss, the dialog starts
        // a new lifecycle here.
        if (mLifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            // The old registry is dropped, so observers added to it before the dismiss get no
            // events from this one.
            mLifecycleRegistry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        if (animateTargetView != null) {
            animateShow()
        }
    }

    override fun dismiss() {
        // While the hide animation runs, further dismiss calls return at once instead of
        // restarting it.
        if (animateTargetView != null) {
            if (mIsAnimating) {
                return
            }
            animateHide()
        } else {
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            super.dismiss()
        }
    }

    /**
     * Closes through Dialog.dismiss, skipping this class's override and its animation; animateHide
     * reaches this method when the hide animation ends.
     */
    open fun dialogDismiss() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            // This setup repeats on every start: the style's window animations, zero decor
            // padding, the hook sizes and gravity, and then a transparent background.
            window.setWindowAnimations(R.style.FwBaseDialog)

            val rootView = window.decorView
            rootView?.setPadding(0, 0, 0, 0)

            val wlp = window.attributes
            wlp.width = initWidth()
            wlp.height = initHeight()
            wlp.gravity = initGravity()

            window.attributes = wlp
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Starts in INITIALIZED and moves on only when onCreate runs during the first show.
     */
    var mLifecycleRegistry = LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun getLifecycle(): Lifecycle {
        return mLifecycleRegistry
    }

    open fun getShowAnimationSet(): AnimationSet {
        // Y runs from one own height below to in place. A 300px-tall view starts 300px lower and
        // slides up as it fades in, and AnimationSet(true) applies the set's interpolator to both
        // children.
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

    open fun animateShow() {
        val groupAnimation = getShowAnimationSet()
        groupAnimation.interpolator = DecelerateInterpolator()

        groupAnimation.duration = mAnimationDuration.toLong()
        groupAnimation.fillAfter = true
        animateTargetView?.startAnimation(groupAnimation)
    }

    open fun getHideAnimationSet(): AnimationSet {
        // Reverses the show set: the view slides down by its own height while fading out.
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
     * True from the start to the end of the hide animation; only dismiss reads it.
     */
    var mIsAnimating = false
    open fun animateHide() {
        // The task runs either directly or posted after the animation, where no caller can catch
        // an exception, so exceptions are printed instead.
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
                // Posting runs the dismiss in a later message on the view's thread, not inside the
                // animation callback.
                animateTargetView?.post(dismissTask)
            }

            override fun onAnimationStart(animation: Animation) {
                mIsAnimating = true
            }
        })
        animateTargetView?.startAnimation(groupAnimation)
    }
}
