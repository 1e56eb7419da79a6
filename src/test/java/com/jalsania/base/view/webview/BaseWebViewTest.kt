/*
 * Robolectric tests of BaseWebViewActivity, its fragment and BaseWebView. open builds the activity
 * from the intent that openUrl started, so every activity test goes through that entry point.
 * Tests act as the page: they call the jsBridge page interface, then read the shadow's last
 * evaluated script to see what the app sent back. Posted main-thread work runs only when idle is
 * called, so each call into the bridge is followed by idle. Other tests cover the debugging
 * switch, resizing to content height, and a file chooser that round-trips an image pick through
 * the activity result.
 */
package com.jalsania.base.view.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jalsania.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BaseWebViewTest {
    private val url = "https://example.com/page"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The exact script that BaseWebView evaluates to ask the page for its client width and full
     * scroll height, answered through the zandroid interface.
     */
    private val askSize = "javascript:zandroid.onContentSizeChange(document.documentElement.clientWidth, " +
        "document.documentElement.scrollHeight)"

    /**
     * openUrl starts the activity, and the recorded intent is then built into a fully set-up
     * activity.
     */
    private fun open(from: Context = app, toolbar: Boolean = true) = BaseWebViewActivity.openUrl(from, url, toolbar)
        .let { Robolectric.buildActivity(BaseWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup() }

    private val Activity.web get() = requireViewById<BaseWebView>(R.id.base_web_view)
    /**
     * The page-side object registered under the name jsBridge, so tests can call it the way page
     * script would.
     */
    private fun page(web: BaseWebView) = shadowOf(web).getJavascriptInterface("jsBridge") as BridgeWebView.PageSide
    /**
     * Runs posted main-thread work: the bridge posts both its handler calls and its evaluated
     * scripts to the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Opens the chooser with a callback that records each answer as a list, or as null. The return
     * value tells whether the chooser was taken.
     */
    private fun choose(activity: Activity, answers: MutableList<List<Uri>?>) = shadowOf(activity.web).webChromeClient
        .onShowFileChooser(activity.web, ValueCallback<Array<Uri>> { answers += it?.toList() }, null)

    @Test
    fun openUrlShowsWebFragmentLoadingUrlAndBackFinishes() {
        val activity = open().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_fragment_container) is BaseWebViewFragment)
        assertEquals(url, shadowOf(activity.web).lastLoadedUrl)
        // With toolbar true the title bar is visible, and the back button finishes the activity.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.title_bar).visibility)
        activity.requireViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fromActivityNoNewTaskToolbarGoneOnRequestAndRecreateKeepsPage() {
        val first = open()
        val second = open(first.get(), false).get()
        // Opened from an activity, the intent carries no NEW_TASK flag, and toolbar false hides
        // the title bar.
        assertEquals(0, second.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(View.GONE, second.requireViewById<View>(R.id.title_bar).visibility)
        // Recreation must bring back the fragment and load the same url again.
        val again = first.recreate().get()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.fl_fragment_container) is BaseWebViewFragment)
        assertEquals(url, shadowOf(again.web).lastLoadedUrl)
    }

    @Test
    fun pageCallToCloseWebIsAnsweredAndFinishes() {
        val activity = open().get()
        // The answer comes back as a jsBridgeRespond script with the same callback id. closeWeb
        // answers with code 0 and no parameter, then finishes the activity.
        page(activity.web).callNative("""{"method":"closeWeb"}""", "c1")
        idle()
        assertEquals("""window.jsBridgeRespond("c1", "{\"code\":0,\"parameter\":null}")""",
            shadowOf(activity.web).lastEvaluatedJavascript)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherOrBadCallsGetNoAnswerAndWithoutJsHandlerDefaultAnswers() {
        val activity = open().get()
        // A method other than closeWeb and a string that is not JSON both go unanswered inside the
        // activity.
        page(activity.web).callNative("""{"method":"share"}""", "c1")
        page(activity.web).callNative("not json", "c2")
        idle()
        assertNull(shadowOf(activity.web).lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)
        // A BaseWebView created on its own answers the same call with code 0 and no parameter.
        val web = BaseWebView(app)
        page(web).callNative("""{"method":"share"}""", "c3")
        idle()
        assertEquals("""window.jsBridgeRespond("c3", "{\"code\":0,\"parameter\":null}")""",
            shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    @Config(shadows = [DebuggingWebViewShadow::class])
    fun pagesAreDebuggableOnlyInADebuggableApp() {
        // The shadow records each setWebContentsDebuggingEnabled call. The app's FLAG_DEBUGGABLE
        // at construction time decides the value.
        BaseWebView(app)
        assertEquals(false, DebuggingWebViewShadow.debugging)
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        BaseWebView(app)
        assertEquals(true, DebuggingWebViewShadow.debugging)
    }

    @Test
    fun sendToJsHandsActionJsonToPageAndParsesItsAnswer() {
        val web = BaseWebView(app)
        var result: BaseWebView.ActionResult? = null
        // The action is serialised to JSON and sent under the first callback id, native_1. The
        // page's reply for that id is parsed into code and parameter.
        web.sendToJs(BaseWebView.ActionInfo().apply { method = "share"; parameter = mapOf("id" to 7) }) { result = it }
        idle()
        assertEquals("""window.jsBridgeReceive("{\"method\":\"share\",\"parameter\":{\"id\":7}}", "native_1")""",
            shadowOf(web).lastEvaluatedJavascript)
        page(web).respond("native_1", """{"code":2,"parameter":{"ok":true}}""")
        idle()
        assertEquals(listOf(2, mapOf("ok" to true)), listOf(result!!.code, result!!.parameter))
    }

    @Test
    fun pageFinishedAsksPageSizeAndHeightFitsWidth() {
        // resizeForContent must be on for onPageFinished to ask the page for its size.
        val web = open().get().web.apply { resizeForContent = true }
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(askSize, shadowOf(web).lastEvaluatedJavascript)
        // Width is right minus left, so it is set by hand here.
        web.right = 400 // WebView frames are left to its provider, which Robolectric leaves empty
        (shadowOf(web).getJavascriptInterface("zandroid") as BaseWebView).onContentSizeChange(200, 300)
        idle()
        assertEquals(600, web.layoutParams.height)
    }

    @Test
    fun resizeOffAsksNothingAndZeroHeightAsksAgain() {
        val web = open().get().web
        shadowOf(web).webViewClient.onPageFinished(web, url)
        // With resizing off, nothing is evaluated after the page loads.
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        web.resizeForContent = true
        // A reported content height of 0 makes the view ask for the size again instead of
        // resizing.
        web.onContentSizeChange(200, 0)
        idle()
        assertEquals(askSize, shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun fileChooserLaunchesImagePickerAndAnswersPickedUri() {
        val activity = open().get()
        val answers = mutableListOf<List<Uri>?>()
        // Returning true means the chooser was handled, and an image GET_CONTENT pick was started
        // for a result.
        assertTrue(choose(activity, answers))
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, "image/*"), listOf(pick.action, pick.type))
        val uri = Uri.parse("content://media/1")
        // The picked uri arrives as the result data's uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // After one more chooser, the answers still hold a single list with the uri, so the pick
        // was answered only once.
        choose(activity, mutableListOf())
        assertEquals(listOf(listOf(uri)), answers)
    }

    @Test
    fun replacedCancelledAndEmptyPicksAnswerNullOnce() {
        val activity = open().get()
        val (a, b, c) = List(3) { mutableListOf<List<Uri>?>() }
        choose(activity, a)
        // Opening a second chooser while the first is pending answers the first with null.
        choose(activity, b)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        // A cancelled pick answers b with null; the OK with no data that follows answers c with
        // null.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null)
        choose(activity, c)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null)
        choose(activity, mutableListOf())
        // Each chooser received exactly one null answer, and none was answered twice.
        assertEquals(List(3) { listOf(null) }, listOf(a, b, c))
    }
}
