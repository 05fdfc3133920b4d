/*
 * Helpers for storing and reading string preferences, showing short toasts, requesting camera
 * permission and opening a URL in a browser. All toasts go through the private toast overload,
 * which always uses the short duration and the application instance, so no Activity is needed.
 */
package com.galnovex.uretailmobileapk.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.galnovex.uretailmobileapk.GalnovexApplication

object Utils {
    //items[0] 为键，items[1] 为值；isEdit 且值非空、非 "deurl" 时保存，返回该键当前的值
    fun editShare(context: Context, name: String?, items: Array<String>, isEdit: Boolean): String? {
        val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Without isEdit this is a pure read; empty values and the literal "deurl" are skipped, so
        // the stored value is kept.
        if (isEdit && items[1].isNotEmpty() && items[1] != "deurl") {
            val editor = preferences.edit()
            editor.putString(items[0], items[1])
            editor.apply()
        }
        // Returns "" when the key is absent, e.g. ["k","v"] with isEdit true stores and returns
        // "v".
        return preferences.getString(items[0], "")
    }

    fun toast(content: String) {
        toast(content, Toast.LENGTH_SHORT)
    }

    private fun toast(content: String, duration: Int) {
        Toast.makeText(GalnovexApplication.instance(), content, duration).show()
    }

    fun initPermission(context: Activity) {

        val permissions = arrayOf(
            Manifest.permission.CAMERA
        )

        // Only asks when camera access is not already granted.
        if (!XXPermissions.isGranted(context, permissions)) {
            try {
                XXPermissions.with(context).permission(Manifest.permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String?>?, all: Boolean) {
                        }

                        override fun onDenied(permissions: List<String?>?, never: Boolean) {
                            // never marks a permanent denial, which the dialog cannot undo.
                            if (never) {
                                toast("请手动开启权限")
                            }
                        }
                    })
            } catch (e: Exception) {
                // Request failures are only logged, not rethrown.
                LoggerUtil.error(e.toString())
            }
        }
    }

    fun openBrowser(context: Context, url: String?) {

        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(url)
        }

        // Null when no installed app handles the URI, so startActivity would otherwise throw.
        val resolveInfo = intent.resolveActivity(context.packageManager)
        if (resolveInfo !== null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            toast("链接错误或无浏览器")
        }

    }
}
