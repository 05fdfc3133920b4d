/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent within the app's own package,
 * then runs it through its lifecycle with Robolectric. Its decor view is drawn into a bitmap with
 * native graphics. If a dialog is showing, it is painted centred over a dimmed backdrop, and the
 * visible texts are printed, the activity's first.
 */
package com.galnovex.uretailmobileapk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The start: Android's part only. The device gets an Android ID, as a real one has; the manifest's
 * launcher activity is launched with the manifest's application; the texts its windows show are printed
 * and a screenshot is saved to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = startApp()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the manifest declares no launcher activity for this package.
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        launch.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, launch).setup().get()
        // Runs main-looper work posted during startup so that it appears in the screenshot.
        idle()

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        texts(screen).forEach(::println)
        // A dialog is a window of its own, shown over the activity's, dimming it
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.drawColor(0x99000000.toInt())
            // Centres the dialog: for a 1080x1920 screen and a 900x600 dialog, the canvas shifts
            // by 90 and 660.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            texts(dialog).forEach(::println)
        }
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        FileOutputStream(File("target/screenshot.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screenshot.png")
    }
}
