/*
 * Checks BaseDialog and BaseDialogFragment through small subclasses. It covers the size, gravity,
 * animation style and lifecycle of a shown dialog, the fragment's full-screen window with light
 * bars, and that an animated hide starts once. Each subclass counts dialogDismiss calls, so a
 * repeated dismiss would show up as a count above one.
 */
package com.jalsania.base.base

import android.view.Gravity.*
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.lifecycle.Lifecycle.State.*
import com.jalsania.base.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowChoreographer

/**
 * Overrides the init hooks to 300 by 200 at TOP, the values the first test reads back from the
 * window attributes.
 */
class TopDialog(activity: BaseActivity) : BaseDialog(activity) {
    var dismissals = 0
    override fun initGravity() = TOP
    override fun initWidth() = 300
    override fun initHeight() = 200
    override fun dialogDismiss() { dismissals++; super.dialogDismiss() }
}

class SheetFragment : BaseDialogFragment() {
    var dismissals = 0
    override fun dialogDismiss() { dismissals++; super.dialogDismiss() }
}

@RunWith(RobolectricTestRunner::class)
class DialogTest {
    private val activity = newActivity()

    @Test
    fun dialogTakesInitSizeAndIsResumedWhileShown() {
        val dialog = TopDialog(activity)
        dialog.show()
        val attrs = dialog.window!!.attributes
        // Besides the init values, the window uses the FwBaseDialog animation style, and the
        // dialog's own lifecycle is RESUMED.
        assertEquals(listOf(300, 200, TOP, R.style.FwBaseDialog, RESUMED), listOf(attrs.width, attrs.height,
            attrs.gravity, attrs.windowAnimations, dialog.lifecycle.currentState))
        dialog.dismiss()
        // Dismissing drives the lifecycle to DESTROYED, yet showing the same dialog again brings
        // it back to RESUMED.
        assertEquals(listOf(false, DESTROYED), listOf(dialog.isShowing, dialog.lifecycle.currentState))
        dialog.show()
        assertEquals(RESUMED, dialog.lifecycle.currentState)
    }

    /**
     * Shows a fresh SheetFragment through the activity's fragment manager; idle runs the pending
     * transaction so that its dialog exists.
     */
    private fun sheet() = SheetFragment().also { it.show(activity.supportFragmentManager, null); idle() }

    @Test
    fun dialogFragmentShowsALightFullScreenDialog() {
        val window = sheet().dialog!!.window!!
        // Only the two light-bar bits are compared, masking out any other system UI flags.
        val light = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        assertEquals(listOf(MATCH_PARENT, MATCH_PARENT, BOTTOM or CENTER_HORIZONTAL, light), window.attributes
            .run { listOf(width, height, gravity, window.decorView.systemUiVisibility and light) })
    }

    // Paused, the choreographer runs a frame an idle: the hide animation is caught running.
    private fun dismissTwiceWhileHiding(target: View, dismiss: () -> Unit) {
        ShadowChoreographer.setPaused(true)
        // idle(300) lets the shown target be laid out at its 100 by 100 params, so the hide below
        // is not the flat case.
        idle(300)
        assertEquals(100, target.height)
        dismiss()
        // At 60 ms the first dismiss's hide animation is still running, and the second dismiss
        // must leave that same animation in place.
        idle(60)
        val hide = target.animation
        dismiss()
        assertSame(hide, target.animation)
        // Unpausing and idling 500 ms lets the hide finish and the actual dismissal run.
        ShadowChoreographer.setPaused(false)
        idle(500)
    }

    @Test
    fun animateViewHidesThenDismissesOnceUnlessFlat() {
        val dialog = TopDialog(activity)
        val target = View(activity)
        dialog.setContentView(target, LayoutParams(100, 100))
        // Registers target as the view animated when the dialog shows and hides.
        dialog.setAnimateView(target)
        dialog.show()
        dismissTwiceWhileHiding(target, dialog::dismiss)
        val fragment = sheet()
        val sheetTarget = View(activity)
        fragment.dialog!!.setContentView(sheetTarget, LayoutParams(100, 100))
        // The fragment gets its animated view through animateShow rather than setAnimateView.
        fragment.animateShow(sheetTarget)
        dismissTwiceWhileHiding(sheetTarget, fragment::dismiss)
        // Two dismiss calls still produced one dialogDismiss per dialog. Both ended closed: the
        // dialog not showing and DESTROYED, the fragment removed.
        assertEquals(listOf(1, 1, false, DESTROYED, false), listOf(dialog.dismissals, fragment.dismissals,
            dialog.isShowing, dialog.lifecycle.currentState, fragment.isAdded))

        // A view never added to the window keeps height 0. Dismissing then completes at once, with
        // no idling, and still counts one dialogDismiss.
        val flat = TopDialog(activity).apply { setAnimateView(View(activity)); show(); dismiss() }
        assertEquals(listOf(1, false), listOf(flat.dismissals, flat.isShowing))
    }
}
