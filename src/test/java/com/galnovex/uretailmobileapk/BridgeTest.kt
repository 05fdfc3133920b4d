/*
 * Drives the page-to-app bridge and the printer helper. Each test calls the webview's
 * JavascriptInterface through bridge and checks the returned string, the logs, the stored
 * addresses or the requested permissions. Print jobs are checked through the log lines expected
 * under InnerPrinterManager.TAG, one per job, such as "printBitmap 40x24". setUp runs posted
 * startup work first, so the printer is already in its started state.
 */
package com.galnovex.uretailmobileapk

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.RemoteException
import android.util.Base64
import com.galnovex.uretailmobileapk.sunmi.SunmiPrintHelper
import com.galnovex.uretailmobileapk.utils.JsCommandExecute
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.InnerResultCallback
import com.sunmi.peripheral.printer.SunmiPrinterService
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BridgeTest {

    private lateinit var app: GalnovexApplication

    @Before
    fun setUp() {
        app = startApp()
        idle()
    }

    private fun printed() = ShadowLog.getLogsForTag(InnerPrinterManager.TAG).map { it.msg }

    private fun base64Png(width: Int, height: Int): String {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        // These are the PNG bytes of a blank bitmap of the given size, so the printed size shows
        // which image was decoded.
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)
    }

    @Test
    fun printDecodesImageAndFeedsPaperOnlyAtTheEnd() {
        val webView = startMainScreen().second
        // print answers with an empty string, and with false no paper feed follows.
        assertEquals("", bridge(webView, "cb", "print", base64Png(40, 24), false))
        assertEquals(listOf("printBitmap 40x24"), printed())
        bridge(webView, "cb", "print", base64Png(30, 10), true)
        assertEquals(listOf("printBitmap 40x24", "printBitmap 30x10", "autoOutPaper"), printed())
    }

    @Test
    fun serviceWithoutPrinterAndPaperOutFailingRemotely() {
        val jobs = mutableListOf<String>()
        val failing = object : SunmiPrinterService {
            override fun printBitmap(bitmap: Bitmap, callback: InnerResultCallback?) { jobs += "bitmap" }
            // autoOutPaper throws RemoteException; the jobs recorded afterwards are the bitmap and
            // a three-line wrap, and no exception reaches the test.
            override fun autoOutPaper(callback: InnerResultCallback?) = throw RemoteException()
            override fun lineWrap(n: Int, callback: InnerResultCallback?) { jobs += "lineWrap $n" }
        }
        // Reads the helper's private connection callback by reflection, so the test can hand it a
        // chosen service the way the printer binding would.
        val connection = SunmiPrintHelper::class.java.getDeclaredField("innerPrinterCallback")
            .apply { isAccessible = true }.get(SunmiPrintHelper) as InnerPrinterCallback
        connection.onConnected(failing)
        // The helper reports state 0 for this service, unlike the 2 it reports after a normal
        // startup.
        assertEquals(0, SunmiPrintHelper.sunmiPrinter)
        SunmiPrintHelper.printBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), true)
        assertEquals(listOf("bitmap", "lineWrap 3"), jobs)
        connection.onDisconnected()
        assertEquals(SunmiPrintHelper.LostSunmiPrinter, SunmiPrintHelper.sunmiPrinter)
    }

    @Test
    fun urlStorageStoresAddressThatNextMainScreenLoads() {
        bridge(startMainScreen().second, "cb", "urlstorage", "https://shop.example/pos")
        // The second main screen loads the address that the first one stored through urlstorage.
        assertEquals("https://shop.example/pos", shadowOf(startMainScreen().second).lastLoadedUrl)
    }

    @Test
    fun macAddressReturnsDeviceIdAsJsString() {
        // The device ID comes back JSON-quoted, ready for use as a JavaScript string.
        assertEquals("\"$ANDROID_ID\"", bridge(startMainScreen().second, "cb", "macaddress"))
    }

    @Test
    fun checkPermissionMakesMainScreenCheckCameraAgain() {
        val (controller, webView) = startMainScreen()
        bridge(webView, "cb", "check_permission")
        // Runs the posted work before looking for the camera request.
        idle()
        assertEquals(Manifest.permission.CAMERA,
            shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.single())
        assertEquals("", bridge(webView, "cb", "density"))
        controller.destroy()
    }

    @Test
    fun otherEntriesLogAndCallbackAnswersLastWebview() {
        val webView = startMainScreen().second
        for (action in listOf("HardwareInterfaceSync", "HardwareInterfaceArrayArgu", "HardwareInterfaceSyncArrayArgu")) {
            assertEquals("", bridge(webView, "cb", action = action))
            // These actions only log their name and arguments under the tag JavaToJs, and answer
            // with an empty string.
            assertEquals("$action: [\"cb\"]", ShadowLog.getLogsForTag("JavaToJs").last().msg)
        }
        bridge(webView, "cb1", "macaddress")
        // executeCallback evaluates JavaScript in the webview of the latest bridge call, here the
        // one just made with cb1.
        JsCommandExecute.executeCallback(JSONArray("[\"cb7\"]"))
        assertEquals(true, shadowOf(webView).lastEvaluatedJavascript.contains("\"cb7\""))
    }

    @Test
    fun printerServiceStatesAndSampleImage() {
        assertEquals(2, SunmiPrintHelper.sunmiPrinter)
        SunmiPrintHelper.printBitmap()
        val sample = BitmapFactory.decodeResource(app.resources, R.drawable.sunmi)
        // Called with no image, printBitmap prints the sunmi drawable and then feeds the paper.
        assertEquals(listOf("printBitmap ${sample.width}x${sample.height}", "autoOutPaper"), printed())

        SunmiPrintHelper.deInitSunmiPrinterService(app)
        // The second deInit must unbind nothing more, so exactly one unbind log line appears.
        SunmiPrintHelper.deInitSunmiPrinterService(app)
        assertEquals(SunmiPrintHelper.LostSunmiPrinter, SunmiPrintHelper.sunmiPrinter)
        assertEquals(1, printed().count { it == "unbind" })
    }

}
