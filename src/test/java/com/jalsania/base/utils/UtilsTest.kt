/*
 * Robolectric tests of PermissionUtil and SystemBarUtil. The permission flows run end to end: a
 * request starts, and answer plays the system by granting on the shadow application and calling
 * onRequestPermissionsResult. The tests then check which callbacks ran, which popup windows show
 * and which settings screen was started. settingsScreenFor makes a settings action resolvable, and
 * started reduces the next started intent to its action and flags. The bar test switches
 * Robolectric's system UI to real bars through reflection and resets it in finally, so that other
 * tests see no bars.
 */
package com.jalsania.base.utils

import android.Manifest.permission.*
import android.content.Intent
import android.content.pm.*
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Color.GREEN
import android.graphics.Color.RED
import android.graphics.Insets
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS as APP_SETTINGS
import android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION as OVERLAY_SETTINGS
import android.view.*
import android.view.WindowInsets.Type.*
import androidx.core.view.WindowCompat
import com.jalsania.base.*
import com.jalsania.base.base.BaseActivity
import com.jalsania.base.utils.permission.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records callback calls in order. JUnit makes a fresh test instance for each test, so this
     * list starts empty every time.
     */
    private val calls = mutableListOf<Any?>()

    // Answers PermissionX's request as the system would, through the activity.
    private fun BaseActivity.answer(result: Int) {
        // Uses the activity's last request, so a request must already be under way before answer
        // is called.
        val request = shadowOf(this).lastRequestedPermission
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Sends one result per permission. The size 2 matches the two location permissions that
        // these tests request, and each gets the same result.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { result })
        // Drops activities started while answering, so that started() sees only what the test's
        // next step launches.
        shadowOf(app).clearNextStartedActivities()
        idle()
    }

    /**
     * Registers an activity that resolves action on this app's package: URI, so a start with that
     * intent can go through.
     */
    private fun settingsScreenFor(action: String) = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(action,
        Uri.parse("package:${app.packageName}")), ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "s"; name = "s.S" } })

    /**
     * Gives null when nothing was started; otherwise it takes the next started intent and returns
     * its action and flags.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.let { it.action to it.flags }

    @Test
    fun locationRequestExplainsAfterHalfASecondAndGrantCallsOnGrant() {
        val activity = newActivity()
        PermissionUtil.requestLocationPermission(activity, { calls += "grant" }, { calls += "reject" })
        val popup = PermissionUtil.permissionPopupWindow!!
        // The explanation popup exists as soon as the request starts. idle(499) and then idle(1)
        // show that it appears at 500 ms and not before.
        idle(499)
        assertFalse(popup.isShowing)
        idle(1)
        // The title is compared with exactly the text that the popup's binding holds.
        assertEquals(listOf(true, "位置权限使用说明"), listOf(popup.isShowing, popup.binding.tvTitle.text))
        activity.answer(PERMISSION_GRANTED)
        // After the grant, only the grant callback has run, the popup is hidden and
        // PermissionUtil's popup reference is cleared.
        assertEquals(listOf("grant", false, null), calls + popup.isShowing + PermissionUtil.permissionPopupWindow)
    }

    @Test
    fun grantedSkipsRequestAndUntitledShowsNoPopup() {
        val activity = newActivity()
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        // With both location permissions already granted, onGrant runs at once and no request
        // reaches the activity.
        PermissionUtil.requestLocationPermission(activity, { calls += "grant" })
        assertEquals(listOf("grant", null), calls + shadowOf(activity).lastRequestedPermission)
        // A request made without a title shows no popup window, even after the same 500 ms delay.
        PermissionUtil.requestPermission(activity, arrayOf(CAMERA))
        idle(500)
        assertNull(shadowOf(app).latestPopupWindow)
    }

    @Test
    fun forwardToSettingsRemindsWithCloseAndSettingsButtons() {
        val activity = newActivity()
        PermissionUtil.requestLocationPermission(activity, onReject = { calls += "reject" })
        // A denial calls onReject and leaves a PermissionRemindPopupWindow showing as the latest
        // popup.
        activity.answer(PERMISSION_DENIED)
        val remind = shadowOf(app).latestPopupWindow as PermissionRemindPopupWindow
        assertEquals(listOf("reject", true), calls + remind.isShowing)
        remind.binding.btnClose.performClick()
        // Close hides the popup and starts nothing. The popup is then shown again so the settings
        // button can be tested.
        assertEquals(listOf(false, null), listOf(remind.isShowing, started()))
        remind.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        // Makes the app details screen resolvable for this package before the settings button is
        // pressed.
        settingsScreenFor(APP_SETTINGS)
        remind.binding.btnSetting.performClick()
        assertEquals(listOf(false, APP_SETTINGS), listOf(remind.isShowing, started()?.first))
    }

    @Test
    fun overlaySettingsGetNewTaskOnlyOutsideAnActivity() {
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(PermissionUtil.canDrawOverlays(app))
        settingsScreenFor(OVERLAY_SETTINGS)
        // From the application context, the overlay settings screen is started with
        // FLAG_ACTIVITY_NEW_TASK.
        PermissionUtil.requestDrawOverlays(app)
        assertEquals(OVERLAY_SETTINGS to Intent.FLAG_ACTIVITY_NEW_TASK, started())
        // From an activity, the same screen is started with no flags at all.
        PermissionUtil.requestDrawOverlays(newActivity())
        assertEquals(OVERLAY_SETTINGS to 0, started())
    }

    // Robolectric's system UI, not public yet: STANDARD_STATUS_BAR is 24dp, THREE_BUTTON_NAVIGATION 48dp.
    private fun bars(status: String, navigation: String) = Class.forName("org.robolectric.shadows.SystemUi").run {
        // Lifts access checks on a reflected member, so the private members of the system UI class
        // can be used.
        fun <T : java.lang.reflect.AccessibleObject> T.open() = apply { isAccessible = true }
        // Finds setBehavior by name and calls it on the default display's system UI, passing the
        // two bar constants named by status and navigation.
        declaredMethods.first { it.name == "setBehavior" }.open().invoke(getDeclaredMethod("systemUiForDefaultDisplay").open()
            .invoke(null), getDeclaredField(status).open().get(null), getDeclaredField(navigation).open().get(null))
    }

    @Test
    fun immersedWindowTakesBarColoursAndReportsItsInsets() {
        // Real bar sizes must be set before the activity is created; the finally block restores no
        // bars.
        bars("STANDARD_STATUS_BAR", "THREE_BUTTON_NAVIGATION")
        try {
            val activity = newActivity()
            val w = activity.window
            // The arguments give the status colour with light icons and the navigation colour with
            // dark icons, as the assertion reads them back.
            SystemBarUtil.immerseStatusBar(w, RED, true, GREEN, false)
            val c = WindowCompat.getInsetsController(w, w.decorView)
            assertEquals(listOf(RED, GREEN, true, false), listOf(w.statusBarColor,
                w.navigationBarColor, c.isAppearanceLightStatusBars, c.isAppearanceLightNavigationBars))
            val view = View(activity).also { activity.setContentView(it) }
            val reports = mutableListOf<Any>()
            // Each one-off query reports once after the first insets pass: 24 for status, 48 for
            // navigation and 0 for the keyboard. The change callback then adds the triple 24, 48,
            // 0.
            SystemBarUtil.getStatusBarsHeight(view) { reports += it }
            SystemBarUtil.getNavigationBarsHeight(view) { reports += it }
            SystemBarUtil.getKeyboardHeight(view) { reports += it }
            SystemBarUtil.addSystemBarHeightChangeCallBack(view) { s, n, k -> reports.add(listOf(s, n, k)) }
            idle()
            // An insets animation frame with a 300px keyboard reaches only the change callback,
            // which adds 24, 48, 300.
            view.dispatchWindowInsetsAnimationProgress(WindowInsets.Builder().setInsets(statusBars(), Insets.of(0, 24, 0, 0))
                .setInsets(navigationBars(), Insets.of(0, 0, 0, 48)).setInsets(ime(), Insets.of(0, 0, 0, 300)).build(), mutableListOf())
            assertEquals(listOf(24, 48, 0, listOf(24, 48, 0), listOf(24, 48, 300)), reports)
        } finally {
            bars("NO_STATUS_BAR", "NO_NAVIGATION_BAR")
        }
    }
}
