/*
 * Shared setup for the Robolectric tests. startApp must run before anything touches the
 * application, because the application is created lazily and uses the Android ID as it starts. The
 * helpers find the main screen's webview by its position in the view tree, feed its WebViewClient
 * page events, and call the bridge the way a page's JavaScript does, passing the arguments as one
 * JSON array string.
 */
package com.galnovex.uretailmobileapk

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.galnovex.uretailmobileapk.hbuilder.SDK_WebView
import io.dcloud.feature.internal.sdk.SDK
import org.json.JSONArray
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

const val ANDROID_ID = "5f2c8a91d4e07b36"

/** Gives the device an Android ID, as a real device has, then lets Android create the manifest's application. */
fun startApp(): GalnovexApplication {
    Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID)
    return RuntimeEnvironment.getApplication() as GalnovexApplication
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The texts that the visible views under view show. */
fun texts(view: View): List<String> = when {
    // Views that are invisible or gone are skipped, along with everything under them; a TextView's
    // own children are not searched.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Assumes the webview is the first child of the content frame's first child; any other layout
 * breaks the cast.
 */
fun webViewOf(activity: SDK_WebView): WebView =
    (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView

fun startMainScreen(): Pair<ActivityController<SDK_WebView>, WebView> {
    val controller = Robolectric.buildActivity(SDK_WebView::class.java).setup()
    return controller to webViewOf(controller.get())
}

/** The page's events, as its WebViewClient gets them. */
fun loadPage(webView: WebView) {
    shadowOf(webView).webViewClient.onPageStarted(webView, shadowOf(webView).lastLoadedUrl, null)
    shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
}

/** A page's bridge call: the app's JavaToJs command through the webview's JavascriptInterface. */
fun bridge(webView: WebView, vararg args: Any, action: String = "HardwareInterface"): String =
    (shadowOf(webView).getJavascriptInterface(SDK.BRIDGE) as SDK.Bridge).exec("JavaToJs", action, JSONArray(args).toString())
