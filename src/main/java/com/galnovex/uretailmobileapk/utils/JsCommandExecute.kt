/*
 * Dispatches commands sent from the hosting web view: args index 1 names the command and later
 * indices carry its data. execute stores the calling web view in a field, and executeCallback
 * later reports success to that stored view, so execute has to run first. Printing decodes a
 * base64 image for the printer helper, and the permission command is posted on the default
 * EventBus.
 */
package com.galnovex.uretailmobileapk.utils

import android.os.RemoteException
import com.galnovex.uretailmobileapk.GalnovexApplication
import com.galnovex.uretailmobileapk.event.MessageWrap
import com.galnovex.uretailmobileapk.sunmi.SunmiPrintHelper

import io.dcloud.common.DHInterface.IWebview
import io.dcloud.common.util.JSUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException

object JsCommandExecute {
    private const val TAG = "JsCommandExecute"

    private const val PRINT = "print"
    private const val DENSITY = "density"
    private const val URL_STORAGE = "urlstorage"
    private const val MAC_ADDRESS = "macaddress"
    const val CHECK_PERMISSION = "check_permission"

    private var pWebview: IWebview? = null

    /**
     * Only the mac-address command returns a wrapped JS value; every other command, unknown ones
     * included, returns an empty string.
     */
    fun execute(args: JSONArray, pWebview: IWebview): String {
        this.pWebview = pWebview
        when (args.getString(1)) {
            PRINT -> {
                val base64 = args.getString(2)
                print(base64, args.getBoolean(3))
            }
            URL_STORAGE -> {
                val url = args.getString(2)
                // Each pair of backslashes in the URL is removed before it is saved under the
                // urlstorage key.
                var actionInfo = arrayOf("seturlstorage",url.replace("\\\\", ""))
                Utils.editShare(GalnovexApplication.instance().applicationContext,"urlstorage",actionInfo,true)
            }
            MAC_ADDRESS -> {
                return JSUtil.wrapJsVar(DeviceUtil.getUniqueId())
            }
            CHECK_PERMISSION -> EventBus.getDefault().post(MessageWrap(CHECK_PERMISSION))
        }
        return ""
    }

    fun executeCallback(args: JSONArray) {
        var callBackId: String? = null
        try {
            callBackId = args.getString(0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // If index 0 is not a string the id stays null and is still passed on with an OK status.
        JSUtil.execCallback(pWebview, callBackId, "", JSUtil.OK, false)
    }

    @Throws(RemoteException::class)
    private fun print(base64: String, endPrint: Boolean) {
        // The flag tells the helper whether this bitmap ends the print job; only then is the end
        // logged.
        SunmiPrintHelper.printBitmap(BitmapUtil.base64ToBitmap(base64), endPrint)
        if (endPrint) {
            LoggerUtil.debug("打印结束")
        }
    }
}
