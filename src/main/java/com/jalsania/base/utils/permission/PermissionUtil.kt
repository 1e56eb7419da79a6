/*
 * Requests runtime permissions through PermissionX while an explanation popup shows at the top of
 * the activity, and checks or requests the draw-over-other-apps permission. requestPermission
 * calls onGrant at once when every permission is already granted. Otherwise it schedules the popup
 * and starts the request, and its result callback dismisses the popup and calls onGrant or
 * onReject. The popup reference is held in the companion object and shared by all calls.
 */
package com.jalsania.base.utils.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Process
import android.provider.Settings
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.jalsania.base.extension.dp
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class PermissionUtil {
    companion object {
        var locationPermission: Array<String> = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        /**
         * requestPermission sets this and its result callback clears it; the delayed show checks
         * that it is still non-null, so a result within 500 ms keeps the popup from appearing.
         */
        var permissionPopupWindow: PermissionPopupWindow?= null
        const val OP_SYSTEM_ALERT_WINDOW = 24


        /**
         * The default onRemind shows the remind popup when PermissionX reports permissions that
         * can only be granted from settings; pass null to skip it.
         */
        fun requestLocationPermission(activity: FragmentActivity,onGrant: (() -> Unit)? = null,onReject: (() -> Unit)? = null,onRemind: (() -> Unit)? = {
            if (!activity.isFinishing) {
                val popupWindow = PermissionRemindPopupWindow(activity, "位置权限被禁用", "请到设置中授予获取位置的权限")
                popupWindow.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 50.dp)
            }
        }){
            requestPermission(activity, locationPermission,"位置权限使用说明","用于为您推荐附近的信息，或帮助您在发布的信息中展示位置",onGrant,onReject,onRemind)
        }

        @SuppressLint("CheckResult")
        fun requestPermission(activity: FragmentActivity,permissions: Array<String>,title: String = "",content: String = "",onGrant: (() -> Unit)? = null,onReject: (() -> Unit)? = null,onRemind: (() -> Unit)? = null) {
            var granted = true
            // One missing permission marks the whole set as not granted, and an empty array counts
            // as granted.
            permissions.forEach {
                if (PermissionX.isGranted(activity, it).not()) {
                    granted = false
                }
            }
            if (granted) {
                onGrant?.invoke()
                return
            } else {
                // Shown only when both title and content are non-empty, so the empty defaults
                // request without a popup.
                if (title.isNotEmpty() && content.isNotEmpty()) {
                    permissionPopupWindow = PermissionPopupWindow(activity, title, content)
                    try {
                        val mainHandler = Handler(activity.mainLooper)
                        // Waits 500 ms, then checks that the activity is not finishing before
                        // attaching the popup to its decor view.
                        mainHandler.postDelayed(Runnable {
                            if (!activity.isFinishing && permissionPopupWindow != null) {
                                permissionPopupWindow?.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 50.dp)
                            }
                        }, 500)
                    } catch (e: Exception) {
                    }
                }
                PermissionX.init(activity)
                    .permissions(permissions.toList())
                    .onForwardToSettings { scope, deniedList ->
                        onRemind?.invoke()
                    }
                    .request { allGranted, grantedList, deniedList ->
                        permissionPopupWindow?.dismiss()
                        permissionPopupWindow = null
                        if (allGranted) {
                            onGrant?.invoke()
                        } else {
                            onReject?.invoke()
                        }
                    }
            }
        }


        /**
         * 检测悬浮窗权限
         */
        fun canDrawOverlays(context: Context): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(context)
            } else {
                // Below API 23, falls back to the app-ops check with OP_SYSTEM_ALERT_WINDOW.
                checkOp(context, OP_SYSTEM_ALERT_WINDOW)
            }
        }


        private fun checkOp(context: Context, op: Int): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val clazz: Class<AppOpsManager> = AppOpsManager::class.java
                try {
                    // Looks up checkOp(int, int, String) by reflection and compares its result for
                    // this process uid and package with MODE_ALLOWED.
                    val method: Method = clazz.getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String::class.java)
                    return AppOpsManager.MODE_ALLOWED == method.invoke(
                        manager,
                        op,
                        Process.myUid(),
                        context.packageName
                    ) as Int
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            }
            // Reached below KITKAT or after one of the caught reflection exceptions, and in both
            // cases reports the permission as granted.
            return true
        }

        fun requestDrawOverlays(context: Context) {
            // Opens the overlay permission screen for this package; a non-activity context needs
            // FLAG_ACTIVITY_NEW_TASK, and nothing starts if no activity resolves the intent.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }

    }
}
