/*
 * Sets up shared-element activity transitions in which extra per-element data travels with the
 * framework's snapshot. setUpTransition installs window transitions from a factory and registers
 * an enter and an exit SharedElementCallback, both of which rebuild the shared-element mapping
 * from the caller's list through mapSharedElements. On the exit side each captured snapshot is
 * wrapped in a ShareElementInfoData tagged with a class. On the enter side that data is attached
 * to the recreated snapshot view, then updated at start and end and stored on the live view. The
 * list lambda is invoked again on every mapping and capture.
 */
package com.jalsania.base.transition

import android.app.Activity
import android.app.SharedElementCallback
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcelable
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import com.jalsania.base.transition.ShareElementInfo.ShareElementInfoData.Companion.saveToView

class TransitionHelper {
    companion object {

        /**
         * The pair list is empty, so the scene-transition options carry no shared elements and
         * only the window transitions run.
         */
        fun startActivity(activity: Activity, intent: Intent) {
            val sharedElements = mutableListOf<Pair<View, String>>()
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity,
                *sharedElements.toTypedArray()
            )
            ActivityCompat.startActivity(activity, intent, compat.toBundle())
        }

        /**
         * A null shareElementInfoList leaves both mappings empty, and every captured snapshot gets
         * a null class.
         */
        fun setUpTransition(
            activity: Activity,
            shareElementInfoList: (() -> List<ShareElementInfo<*>>)?,
            transitionFactory: IShareElementTransitionFactory = DefaultShareElementTransitionFactory()
        ) {
            //首先允许进入跟出去的跌入、跌出相互重叠
            activity.window.allowEnterTransitionOverlap = true
            activity.window.allowReturnTransitionOverlap = true
            // Drawing shared elements in the window overlay keeps them from being clipped by their
            // parents while they move.
            activity.window.sharedElementsUseOverlay = true

            val customEnterTransition = transitionFactory.buildEnterTransition()
            val customExitTransition = transitionFactory.buildExitTransition()

            activity.window.enterTransition = customEnterTransition
            activity.window.exitTransition = customExitTransition
            // Going back replays the forward transitions: reenter reuses the exit transition and
            // return reuses the enter transition.
            activity.window.reenterTransition = customExitTransition
            activity.window.returnTransition = customEnterTransition

            // The transitions are read back from the window; the safe calls skip exclusion when
            // the factory produced none, so the status and navigation bar backgrounds are left out
            // of the window animation.
            val enterTransition = activity.window.enterTransition
            val exitTransition = activity.window.exitTransition
            enterTransition?.excludeTarget("android:status:background", true)
            enterTransition?.excludeTarget("android:navigation:background", true)
            exitTransition?.excludeTarget("android:status:background", true)
            exitTransition?.excludeTarget("android:navigation:background", true)
            activity.window.sharedElementEnterTransition =
                transitionFactory.buildShareElementEnterTransition()
            activity.window.sharedElementExitTransition =
                transitionFactory.buildShareElementExitTransition()

            // Receiving side: it restores the data packed by the sending activity's exit callback
            // and keeps it current on each live view.
            activity.setEnterSharedElementCallback(object : SharedElementCallback() {
                override fun onMapSharedElements(
                    names: MutableList<String>?,
                    sharedElements: MutableMap<String, View>?
                ) {
                    // The framework's default mapping is discarded, so only views from the
                    // caller's list take part.
                    mapSharedElements(names, sharedElements, shareElementInfoList)
                }

                override fun onCreateSnapshotView(context: Context?, snapshot: Parcelable?): View? {
                    // A wrapped snapshot is unpacked, so the framework rebuilds the view from its
                    // own inner snapshot, and the data is attached to that view for
                    // onSharedElementStart and onSharedElementEnd to find.
                    if (snapshot is ShareElementInfo.ShareElementInfoData<*>) {
                        return super.onCreateSnapshotView(context, snapshot.snapShot).apply {
                            saveToView(snapshot)
                        }
                    }
                    return super.onCreateSnapshotView(context, snapshot)
                }

                override fun onSharedElementStart(
                    sharedElementNames: MutableList<String>?,
                    sharedElements: MutableList<View>?,
                    sharedElementSnapshots: MutableList<View>?
                ) {
                    if (sharedElements.isNullOrEmpty()) return
                    if (sharedElementSnapshots.isNullOrEmpty()) return
                    // Each snapshot is paired with the element at the same index in
                    // sharedElements.
                    for (index in sharedElementSnapshots.indices) {
                        val shareElementView = sharedElements[index]
                        val snapshotView = sharedElementSnapshots[index]
                        // Data on the snapshot view wins; the live view's data is the fallback,
                        // such as what an earlier phase stored on it.
                        var shareElementData =
                            ShareElementInfo.ShareElementInfoData.getFromView(snapshotView)
                        if (shareElementData == null) {
                            shareElementData =
                                ShareElementInfo.ShareElementInfoData.getFromView(shareElementView)
                        }
                        shareElementData?.updateByView(ShareElementInfo.ShareElementInfoData.DATA_STATUS_START, shareElementView)
                        // Storing the updated data on the live view lets a later phase find it
                        // through the fallback.
                        shareElementView.saveToView(shareElementData)
                    }
                }

                override fun onSharedElementEnd(
                    sharedElementNames: MutableList<String>?,
                    sharedElements: MutableList<View>?,
                    sharedElementSnapshots: MutableList<View>?
                ) {
                    if (sharedElements.isNullOrEmpty()) return
                    if (sharedElementSnapshots.isNullOrEmpty()) return
                    for (index in sharedElementSnapshots.indices) {
                        val shareElementView = sharedElements[index]
                        val snapshotView = sharedElementSnapshots[index]
                        // Same lookup as in onSharedElementStart, here recording the end state.
                        var shareElementData =
                            ShareElementInfo.ShareElementInfoData.getFromView(snapshotView)
                        if (shareElementData == null) {
                            shareElementData =
                                ShareElementInfo.ShareElementInfoData.getFromView(shareElementView)
                        }
                        shareElementData?.updateByView(ShareElementInfo.ShareElementInfoData.DATA_STATUS_END, shareElementView)
                        shareElementView.saveToView(shareElementData)
                    }
                }
            })
            // Sending side: it maps the same list and attaches the data to each captured snapshot.
            activity.setExitSharedElementCallback(object : SharedElementCallback() {
                override fun onMapSharedElements(
                    names: MutableList<String>?,
                    sharedElements: MutableMap<String, View>?
                ) {
                    mapSharedElements(names, sharedElements, shareElementInfoList)
                }

                override fun onCaptureSharedElementSnapshot(
                    sharedElement: View?,
                    viewToGlobalMatrix: Matrix?,
                    screenBounds: RectF?
                ): Parcelable {
                    // The framework's snapshot is kept inside the data, so the receiving side can
                    // still build its snapshot view from it.
                    val superResult =
                        super.onCaptureSharedElementSnapshot(
                            sharedElement,
                            viewToGlobalMatrix,
                            screenBounds
                        )
                    // finalClass stays null when there is no list or no info holds this view; the
                    // cast below is unchecked.
                    var finalClass: Class<*>? = null
                    // the first info whose view is the captured element decides the class
                    shareElementInfoList?.invoke()
                        ?.firstOrNull { it.view == sharedElement }
                        ?.let { finalClass = it.clz }
                    // The capture-phase update records the exiting view's state before the
                    // snapshot is handed across.
                    return ShareElementInfo.ShareElementInfoData(superResult, finalClass as Class<ShareElementInfoDataUpdate>?)
                        .also { it.updateByView(ShareElementInfo.ShareElementInfoData.DATA_STATUS_CAPTURE_SNAPSHOT, sharedElement) }
                }
            })
        }

        /**
         * Both collections are cleared before refilling, so the result holds only the caller's
         * views that have a transition name. Example: infos with names "img", none, "title" give
         * names [img, title]. If two views share a name, the name is listed twice but the map
         * keeps only the later view.
         */
        private fun mapSharedElements(
            names: MutableList<String>?,
            sharedElements: MutableMap<String, View>?,
            shareElementInfoList: (() -> List<ShareElementInfo<*>>)?
        ) {
            names?.clear()
            sharedElements?.clear()
            shareElementInfoList?.invoke()
                ?.forEach {
                    val view = it.view
                    val transitionName = ViewCompat.getTransitionName(view) ?: return@forEach
                    names?.add(transitionName)
                    sharedElements?.put(transitionName, view)
                }
        }
    }
}
