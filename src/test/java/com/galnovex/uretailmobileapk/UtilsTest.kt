/*
 * Checks the utility objects against Robolectric's fake device: addresses stored in preferences,
 * toasts and the browser chooser, chunked logging, manifest and process info, network state, the
 * public IP lookup, GBK stream reading and app folders. The public IP test points the JVM's HTTP
 * proxy properties at a one-shot local socket server. noProxy clears those properties after every
 * test, so later HTTP calls go direct.
 */
package com.galnovex.uretailmobileapk

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import com.galnovex.uretailmobileapk.utils.DeviceUtil
import com.galnovex.uretailmobileapk.utils.LoggerUtil
import com.galnovex.uretailmobileapk.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UtilsTest {

    private lateinit var app: GalnovexApplication

    @Before
    fun setUp() {
        app = startApp()
    }

    @After
    fun noProxy() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    @Test
    fun editShareStoresAndReadsButNotEmptyOrDeurl() {
        // With false the call only reads, which gives an empty string while nothing is stored.
        assertEquals("", Utils.editShare(app, "urlstorage", arrayOf("seturlstorage", ""), false))
        assertEquals("https://a.example", Utils.editShare(app, "urlstorage", arrayOf("seturlstorage", "https://a.example"), true))
        // Writing an empty value or deurl keeps the stored address, and the stored address is what
        // comes back.
        assertEquals("https://a.example", Utils.editShare(app, "urlstorage", arrayOf("seturlstorage", ""), true))
        assertEquals("https://a.example", Utils.editShare(app, "urlstorage", arrayOf("seturlstorage", "deurl"), true))
        assertEquals("https://a.example", Utils.editShare(app, "urlstorage", arrayOf("seturlstorage", "https://b.example"), false))
    }

    @Test
    fun toastAndOpenBrowser() {
        Utils.toast("已保存")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Utils.openBrowser(activity, "https://shop.example")
        // No activity resolves the view intent yet, so a toast is shown instead of a chooser.
        assertEquals("链接错误或无浏览器", ShadowToast.getTextOfLatestToast())

        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example"))
        // Registers a resolver for this exact view intent so that a browser can be found.
        shadowOf(app.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser.example"; name = "Browser" }
        })
        Utils.openBrowser(activity, "https://shop.example")
        val chooser = shadowOf(activity).nextStartedActivity
        // The view intent is wrapped in a chooser that carries the prompt as its title.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE))
    }

    @Test
    fun loggerDebugErrorAndLongTextInChunks() {
        LoggerUtil.debug("ready")
        LoggerUtil.error("failed")
        val logged = ShadowLog.getLogs().joinToString("\n") { it.msg }
        assertTrue(logged.contains("URetailready") && logged.contains("URetailfailed"))

        // The 4500 characters are split into 2000 under URetail0, 2000 under URetail1, and the
        // 500-character remainder under plain URetail.
        LoggerUtil.errorLong("a".repeat(2000) + "b".repeat(2000) + "c".repeat(500))
        assertEquals(listOf("a".repeat(2000)), ShadowLog.getLogsForTag("URetail0").map { it.msg })
        assertEquals(listOf("b".repeat(2000)), ShadowLog.getLogsForTag("URetail1").map { it.msg })
        assertEquals(listOf("c".repeat(500)), ShadowLog.getLogsForTag("URetail").map { it.msg })
    }

    @Test
    fun appInfoFromManifestAndProcess() {
        // The version name, version code and meta-data are read from the app's manifest as
        // Robolectric loads it.
        assertEquals("1.0", DeviceUtil.getVersionName(app))
        assertEquals("1", DeviceUtil.getVersionCode(app))
        assertEquals("YOUR_APP_ID", DeviceUtil.getMetaData(app, "APP_ID"))
        // The process with this test's own pid is the app's main process, which is named after the
        // package.
        assertEquals(app.packageName, DeviceUtil.getAppProcessName(app, Process.myPid()))
        assertFalse(DeviceUtil.isPad(app))
    }

    @Test
    @Config(qualifiers = "xlarge")
    fun largeScreenIsPad() {
        // The xlarge qualifier gives a large-screen configuration, which isPad reports as a pad.
        assertTrue(DeviceUtil.isPad(app))
    }

    @Test
    fun networkStateAndWifiAddress() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, the device counts as not connected and the IP address is null.
        connectivity.setActiveNetworkInfo(null)
        assertFalse(DeviceUtil.isNetworkConnected(app))
        assertEquals(null, DeviceUtil.getIPAddress(app))

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = ShadowWifiInfo.newInstance()
        // The expected dotted text lists these four bytes in order.
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(byteArrayOf(10, 20, 30, 40)))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        assertTrue(DeviceUtil.isNetworkConnected(app))
        assertEquals("10.20.30.40", DeviceUtil.getIPAddress(app))
    }

    /** The public IP service, reached through a proxy setting that points at this machine. */
    private fun ipService(response: String) {
        // Port 0 picks a free port; the socket listens on loopback only, with a backlog of 1,
        // since it serves a single request.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", server.localPort.toString())
        thread {
            server.use {
                it.accept().use { socket ->
                    val request = socket.getInputStream().bufferedReader()
                    // Skips the request line and the headers, up to the blank line, before
                    // answering.
                    while (request.readLine().isNotEmpty()) continue
                    // The response is written raw, status line and headers included, and the
                    // socket closes afterwards.
                    socket.getOutputStream().write(response.toByteArray())
                }
            }
        }
    }

    @Test
    fun netIpFromServiceAndEmptyOnFailure() {
        val body = """{"code":"0","data":{"ip":"203.0.113.7"}}"""
        ipService("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body")
        // getNetIp is expected to read data.ip from the JSON body.
        assertEquals("203.0.113.7", DeviceUtil.getNetIp())
        ipService("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
        // A 502 with an empty body gives an empty string, not an exception.
        assertEquals("", DeviceUtil.getNetIp())
    }

    @Test
    fun streamReaderReadsGbkLines() {
        // The GBK bytes are decoded and the line break is dropped, which joins the lines.
        assertEquals("收银台一号", DeviceUtil.streamreader("收银台\n一号".toByteArray(charset("GBK")).inputStream()))
    }

    @Test
    fun appFolderOnExternalStorageElseCache() {
        // Robolectric reports external storage as not mounted by default, so the folder goes under
        // the cache directory.
        assertFalse(DeviceUtil.isSDCardAvailable())
        // The name and subfolder give cacheDir/pos/img, which is created on disk.
        assertEquals(File(app.cacheDir, "pos/img").absolutePath, DeviceUtil.createAPPFolder("pos", app, "img"))
        assertTrue(File(app.cacheDir, "pos/img").isDirectory)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        assertTrue(DeviceUtil.isSDCardAvailable())
        // Once storage is mounted, the folder sits under the external storage root, here without a
        // subfolder.
        assertEquals(File(Environment.getExternalStorageDirectory(), "pos").absolutePath, DeviceUtil.createAPPFolder("pos", app))

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // A file URI maps straight to its path, with no content query.
        assertEquals("/sdcard/pos/a.jpg", DeviceUtil.uri2File(activity, Uri.parse("file:///sdcard/pos/a.jpg"))!!.path)
        // A provider that has no row, or no path in it, gives no file
        for (rows in listOf(arrayOf(), arrayOf(arrayOf<Any?>(null)))) {
            val image = Uri.parse("content://media/external/images/media/7")
            // Each round installs a cursor with only the DATA column: first with no rows, then
            // with one row holding null.
            shadowOf(activity.contentResolver).setCursor(image, RoboCursor().apply {
                setColumnNames(listOf(MediaStore.Images.Media.DATA)); setResults(rows)
            })
            assertNull(DeviceUtil.uri2File(activity, image))
        }
    }
}
