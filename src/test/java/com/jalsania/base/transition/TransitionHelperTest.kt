/*
 * Robolectric tests of TransitionHelper that drive the shared-element callbacks it installs by
 * hand. The shared helper gives an activity one sized, coloured TextView and registers it under
 * the name "title" with TextData. The callback helper reads the exit or enter listener that the
 * activity keeps in a private field. The main test hands the first screen's exit snapshot to the
 * second screen's enter callbacks and runs the shared-element enter transition; RecordingTextView
 * then shows that the text starts in the first style and ends in the second. The other tests check
 * what a capture returns and the options that startActivity sends.
 */
package com.jalsania.base.transition

import android.app.Activity
import android.app.SharedElementCallback
import android.content.Context
import android.content.Intent
import android.graphics.*
import android.transition.*
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jalsania.base.*
import com.jalsania.base.base.BaseActivity
import com.jalsania.base.transition.custom.ChangeTextTransition.TextData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

// The transition sets size, then colour: each colour is recorded with the size.
class RecordingTextView(context: Context) : TextView(context) {
    /**
     * Each entry pairs the text size at the moment a colour was set with that colour, in call
     * order.
     */
    val styles = mutableListOf<Pair<Float, Int>>()
    override fun setTextColor(color: Int) { super.setTextColor(color); styles += textSize to color }
}

@RunWith(RobolectricTestRunner::class)
class TransitionHelperTest {

    /**
     * Sizes are in pixels, so the numbers set here are the ones the recorded pairs are compared
     * against. The view is laid out at 100 by 40 and registered as the "title" shared element.
     */
    private fun <T : TextView> BaseActivity.shared(view: T, size: Float, color: Int) = view.also {
        it.setTextSize(COMPLEX_UNIT_PX, size)
        it.setTextColor(color)
        setContentView(FrameLayout(this).apply { addView(it, 100, 40) })
        TransitionHelper.setUpTransition(this, { listOf(ShareElementInfo("title", it, TextData::class.java)) })
    }

    /**
     * Reads the private field mExitTransitionListener or mEnterTransitionListener by reflection,
     * so side must be "Exit" or "Enter".
     */
    private fun Activity.callback(side: String) = ReflectionHelpers.getField<SharedElementCallback>(this, "m${side}TransitionListener")

    // The test plays the framework: exit capture on the first screen, enter transition on the second.
    @Test
    fun sharedTextAnimatesFromFirstScreenStyleToSecond() {
        val first = newActivity()
        val from = first.shared(TextView(first), 10f, Color.RED)
        val second = newActivity()
        val to = second.shared(RecordingTextView(second), 30f, Color.BLUE)
        idle()
        val w = second.window
        assertTrue(w.enterTransition is Fade && w.exitTransition is Fade)

        val names = mutableListOf<String>()
        val map = mutableMapOf<String, View>()
        val exit = first.callback("Exit")
        // Empty names and map go in, and the assertion shows that the callback fills the map with
        // the registered view under its name.
        exit.onMapSharedElements(names, map)
        assertEquals(mapOf("title" to from), map)
        val snapshot = exit.onCaptureSharedElementSnapshot(from, Matrix(), RectF(0f, 0f, 100f, 40f))
        val enter = second.callback("Enter")
        val snapshots = mutableListOf(enter.onCreateSnapshotView(second, snapshot))
        val elements = mutableListOf<View>(to)
        enter.onSharedElementStart(names, elements, snapshots)
        // beginDelayedTransition captures current values at once and end values at the next
        // layout. Calling it between onSharedElementStart and onSharedElementEnd makes the
        // animation run from the snapshot's style to the second screen's.
        TransitionManager.beginDelayedTransition(to.parent as FrameLayout, w.sharedElementEnterTransition)
        enter.onSharedElementEnd(names, elements, snapshots)
        // Styles set before the animation are discarded, so the first kept entry comes from the
        // transition itself. requestLayout brings the pass in which end values are taken.
        to.styles.clear()
        to.requestLayout()
        // 1000 ms of looper time covers the whole transition: the first recorded pair should be
        // 10px red and the last 30px blue.
        idle(1000)
        assertEquals(listOf(10f to Color.RED, 30f to Color.BLUE), listOf(to.styles.first(), to.styles.last()))
    }

    @Test
    fun emptySharedElementIsCapturedWithItsDataClass() {
        val activity = newActivity()
        val view = activity.shared(TextView(activity), 10f, Color.RED)
        // An empty RectF is enough, because the result still carries the data class given at
        // registration.
        val data = activity.callback("Exit").onCaptureSharedElementSnapshot(view, Matrix(), RectF())
        assertEquals(TextData::class.java, (data as ShareElementInfo.ShareElementInfoData<*>).clz)
    }

    @Test
    fun startActivityAsksForASceneTransition() {
        val activity = newActivity()
        TransitionHelper.startActivity(activity, Intent(activity, BaseActivity::class.java))
        val options = shadowOf(activity).nextStartedActivityForResult.options
        // The value is read straight from the options bundle; 5 is the scene-transition animation
        // type named inline.
        assertEquals(5 /* ANIM_SCENE_TRANSITION */, options.getInt("android:activity.animType"))
    }
}
