/*
 * Runs the app's screens in Robolectric against a freshly started application per test:
 * first-launch consent on the splash screen, the delayed start of the main webview screen, the
 * policy page, camera permission handling and status bar styling. Tests set up or check stored
 * state by reading the privacy and urlstorage shared preferences directly. They inspect dialogs,
 * toasts, logs and started intents through Robolectric shadows.
 */
package com.galnovex.uretailmobileapk

import android.Manifest
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galnovex.uretailmobileapk.hbuilder.SDK_WebView
import com.galnovex.uretailmobileapk.ui.PrivacyActivity
import com.galnovex.uretailmobileapk.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppTest {

    private lateinit var app: GalnovexApplication

    @Before
    fun setUp() {
        // Sets the fixed Android ID before the lazily created application exists, so that app
        // startup sees it.
        app = startApp()
    }

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun privacyDialog(): Pair<SplashActivity, AlertDialog> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The cast fails if there is no latest dialog or it is not an AlertDialog, which happens
        // when consent is already stored.
        return splash to ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun appStartBindsPrinterAndLogsAddressAndDeviceId() {
        // Runs work posted during startup before the printer state and the logs are read.
        idle()
        assertEquals(2, com.galnovex.uretailmobileapk.sunmi.SunmiPrintHelper.sunmiPrinter)
        val logged = ShadowLog.getLogs().joinToString("\n") { it.msg }
        assertTrue(logged.contains("URetail_Host:"))
        assertTrue(logged.contains("URetailuni_id$ANDROID_ID"))
    }

    @Test
    fun firstLaunchAgreeStoresConsentAndOpensMainScreen() {
        val (splash, dialog) = privacyDialog()
        assertTrue(dialog.isShowing)
        val shown = texts(dialog.window!!.decorView)
        assertTrue(shown.any { it.contains("隐私权政策") })
        assertTrue(shown.containsAll(listOf("同意", "不同意")))

        dialog.findViewById<TextView>(R.id.sure)!!.performClick()
        // Consent is stored as the string "1" under isSure in the privacy preferences.
        assertEquals("1", prefs("privacy").getString("isSure", null))
        assertEquals(SDK_WebView::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchDisagreeOrBackStoresNothingAndCloses() {
        val (splash, dialog) = privacyDialog()
        dialog.findViewById<TextView>(R.id.no_sure)!!.performClick()
        assertTrue(splash.isFinishing)
        // all.isEmpty() proves that no key at all was written, not just that isSure is absent.
        assertTrue(prefs("privacy").all.isEmpty())
        assertNull(shadowOf(splash).nextStartedActivity)

        // A second splash screen covers the back key; no consent is stored, so the dialog shows
        // again.
        val (backed, backedDialog) = privacyDialog()
        backedDialog.onBackPressed()
        // Runs any work posted by the back press before checking the splash screen.
        idle()
        assertTrue(backed.isFinishing)
        assertTrue(prefs("privacy").all.isEmpty())
    }

    @Test
    fun laterLaunchOpensMainScreenAfterTwoSeconds() {
        // commit writes synchronously, so the splash screen created next already sees the stored
        // consent.
        prefs("privacy").edit().putString("isSure", "1").commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // At 1900 ms the main screen has not started; the next 100 ms reach the 2000 ms delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertFalse(splash.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(SDK_WebView::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun policyLinkOpensPrivacyPolicy() {
        val (splash, dialog) = privacyDialog()
        val content = dialog.findViewById<TextView>(R.id.privacy_dialog_content)!!
        val text = content.text as Spannable
        // single() fails unless the consent text holds exactly one clickable span.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        val linked = text.substring(text.getSpanStart(link), text.getSpanEnd(link))
        // The span covers the policy name in book-title marks, so its text starts with 《 and ends
        // with 隐私权政策》.
        assertTrue(linked.startsWith("《") && linked.endsWith("隐私权政策》"))
        link.onClick(content)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)

        val policy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        assertTrue(texts(policy.window.decorView).contains(app.getString(R.string.privacy_policy)))
    }

    @Test
    fun mainScreenLoadsDefaultAddressAndShowsWebviewWhenPageFinishes() {
        // An ftp address is stored, yet the default address is expected to load, so this stored
        // value goes unused.
        prefs("urlstorage").edit().putString("seturlstorage", "ftp://files.example").commit()
        val (controller, webView) = startMainScreen()
        val activity = controller.get()
        assertEquals("https://retail-mobile.example", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.INVISIBLE, webView.visibility)

        // A redirect starts the page twice before it finishes
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://retail-mobile.example", null)
        val first = ShadowDialog.getLatestDialog()
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://retail-mobile.example", null)
        // After two page starts, the latest dialog is the loading ProgressDialog. Both it and the
        // first dialog must be closed once the page finishes.
        val loading = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(loading.isShowing)
        assertTrue(texts(loading.window!!.decorView).contains("Loading..."))

        shadowOf(webView).webViewClient.onPageFinished(webView, "https://retail-mobile.example")
        assertFalse(loading.isShowing || first.isShowing)
        assertEquals(View.VISIBLE, webView.visibility)
        // Finishing the page also sets off the camera permission request, and camera is the only
        // permission asked for.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        // The keyboard workaround sizes the content to the visible display
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val visible = android.graphics.Rect().also { root.getWindowVisibleDisplayFrame(it) }
        // The root's layout height must equal Robolectric's visible display frame height, as set
        // by the workaround's listener.
        assertEquals(visible.height(), root.layoutParams.height)

        // The runtime handles no event here, so the activity's own handling follows
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        // Getting the same instance after a configuration change means the activity was not
        // recreated.
        assertSame(activity, controller.get())
        // Sends a complete back key press, down then up, after which the activity is expected to
        // finish.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun cameraPermissionDeniedForGoodShowsToast() {
        val (controller, webView) = startMainScreen()
        val activity = controller.get()
        loadPage(webView)
        val request = shadowOf(activity).lastRequestedPermission
        // Robolectric shows no rationale by default, so this denial counts as permanent and the
        // toast asks for the permission to be enabled by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("请手动开启权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraPermissionGrantedAsksNothing() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.CAMERA)
        val (controller, webView) = startMainScreen()
        loadPage(webView)
        assertNull(shadowOf(controller.get()).lastRequestedPermission)
    }

    @Test
    fun everyScreenStyledByImmersionBar() {
        for (screen in listOf(SplashActivity::class.java, SDK_WebView::class.java, PrivacyActivity::class.java)) {
            val controller = Robolectric.buildActivity(screen).setup()
            // A transparent status bar is the sign that ImmersionBar styled the screen.
            assertEquals(Color.TRANSPARENT, controller.get().window.statusBarColor)
            controller.destroy()
        }
    }
}
