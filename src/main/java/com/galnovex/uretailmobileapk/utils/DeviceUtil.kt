/*
 * Gathers device, app and network facts through Android system services and java.net, all as
 * stateless functions on one object. The identifier helpers feed getUniqueId, which tries the
 * wlan0 hardware address, then getDeviceId, then the Android ID, then a fixed literal, so the
 * first non-empty value wins. Network helpers read the active connection to choose how a local IP
 * address is found, and getNetIp asks a remote HTTP service for the public one. Several lookups
 * catch their exceptions, log them and return an empty string or null instead of throwing.
 */
package com.galnovex.uretailmobileapk.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log

import com.galnovex.uretailmobileapk.GalnovexApplication

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.util.Enumeration

import org.json.JSONObject

object DeviceUtil {

    // 获取Wi-fi Mac地址
    fun getWifiMac(): String {
        try {
            // Every interface is scanned but only the one named wlan0 counts; one with no hardware
            // address is skipped, and any exception is logged and gives an empty string.
            val all = NetworkInterface.getNetworkInterfaces()
            if (all == null) {
                return ""
            }
            for (nif in all) {
                if (nif.name != "wlan0") continue
                val macBytes = nif.hardwareAddress ?: continue
                val mac = StringBuilder()
                for (i in macBytes.indices) {
                    // Each byte prints as two upper-case hex digits, joined by hyphens with none
                    // after the last, e.g. bytes 02, AB, 3F give 02-AB-3F; a negative byte is
                    // formatted unsigned, so no sign appears.
                    mac.append(String.format("%02X%s", macBytes[i], if (i < macBytes.size - 1) "-" else ""))
                }

                return mac.toString()
            }
        } catch (ex: Exception) {
            Log.e("tag", ex.message, ex)
        }

        return ""

    }

    /**
     * 获取android id（AndroidSDK提供）
     */
    fun getAndroidId(): String {
        // Reads through the content resolver of the application singleton, so no caller context is
        // needed.
        return Settings.System.getString(
            GalnovexApplication.instance().contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    fun	getUniqueId() :String{
       // Each candidate is computed once for the test and again for the value. On API 29+
       // getDeviceId itself returns the Android ID, so that branch already covers it there.
       return if(getWifiMac().isNotEmpty()){
            getWifiMac()
        }else if(getDeviceId(GalnovexApplication.instance().applicationContext).isNotEmpty()){
           getDeviceId(GalnovexApplication.instance().applicationContext)
        }else if(getAndroidId().isNotEmpty()){
            getAndroidId()
        }else{
           "02:00:00:00:00:02"
        }
    }

    /**
     * 获取设备的宽度（px）
     *
     * @param context 上下文
     * @return 宽度（px）
     */
    fun deviceWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * 获取设备的高度（px）
     *
     * @param context 上下文
     * @return 高度（px）
     */
    fun deviceHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * SDCard是否可用
     */
    fun isSDCardAvailable(): Boolean {

        // True only for the fully mounted state; a read-only mount and every other state count as
        // unavailable.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    }

    /**
     * 当前网络是否可用
     */
    fun isNetworkConnected(context: Context?): Boolean {

        // A null context or no active network gives false; otherwise the result is the active
        // network's isAvailable flag, not whether it is connected.
        if (context != null) {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false

    }

    /**
     * 获取版本名
     */
    fun getVersionName(context: Context): String? {
        var version: String = ""

        try {
            val manager = context.packageManager
            // Flag 0 asks for no extra package data; a failed lookup is printed and leaves the
            // empty string, so this never returns null despite its type.
            val info = manager.getPackageInfo(context.packageName, 0)
            version = info.versionName

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return version

    }
    /**
     * 获取版本号
     */
    fun getVersionCode(context: Context): String {
        var version: String=""

        try{
            val manager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            // The integer version code is returned as text, or an empty string when the lookup
            // fails.
            version = info.versionCode.toString()
        }catch (e : Exception){
            e.printStackTrace()
        }

        return version
    }

    /**
     * 获取手机串号[如果获取不到串号，那么则获取手机的Secure]
     */
    fun getDeviceId(context: Context): String {
        // From API 29 the Android ID is returned directly and no telephony permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
        }
        var IMEI = ""
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 to 28 without READ_PHONE_STATE the result is an empty string, which lets
            // getUniqueId move on to the Android ID.
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return ""
            }
        }
        // A null device id falls back to the Android ID; otherwise API 26+ reads getImei, or the
        // device id when there is no IMEI.
        if (manager.getDeviceId() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IMEI = manager.getImei() ?: manager.getDeviceId()
            } else {
                IMEI = manager.getDeviceId()
            }
        } else {
            IMEI = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            )
        }

        return IMEI
    }

    //获取手机品牌
    fun getPhoneBrand(): String {
        return Build.BRAND
    }

    //获取手机型号
    fun getPhoneModel(): String {
        return Build.MODEL
    }

    //获取手机Android API等级（22、23 ...）
    fun getBuildLevel(): Int {
        return Build.VERSION.SDK_INT
    }

    //获取手机Android 版本（4.4、5.0、5.1 ...）
    fun getBuildVersion(): String {
        return Build.VERSION.RELEASE
    }

    //获取App进程的ID
    fun getAppProcessId(): Int {
        return Process.myPid()
    }

    //获取App进程的名称
    fun getAppProcessName(context: Context, processId: Int): String? {
        // Walks the running processes for the matching pid; the name is returned only if
        // PackageManager also resolves it as an installed package, otherwise the
        // NameNotFoundException is logged, the search goes on, and the result ends as null.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procList = am.runningAppProcesses
        val pm = context.packageManager
        for (info in procList) {
            if (info.pid == processId) {
                try {
                    // The label is discarded; this call serves only as that check.
                    pm.getApplicationLabel(
                        pm.getApplicationInfo(
                            info.processName,
                            PackageManager.GET_META_DATA
                        )
                    )
                    return info.processName
                } catch (e: Exception) {
                    Log.e(DeviceUtil::class.java.name, e.message, e)
                }

            }
        }
        return null
    }

    /**
     * 创建App文件夹，优先创建SDCard，SDCard不可用时，创建手机存储
     *
     * @param appDir 一级文件夹
     * @return App文件夹的绝对路径
     */
    @JvmOverloads
    fun createAPPFolder(
        appDir: String?,
        application: Application,
        subDir: String? = null
    ): String {

        var path: File? = null
        // External storage is used when mounted, otherwise the app's cache directory; mkdirs runs
        // only for missing folders and its result is not checked.
        val sdCardDir = Environment.getExternalStorageDirectory()
        // SDCard可用，创建SDCard上的文件夹
        if (isSDCardAvailable() && sdCardDir != null) {
            path = File(sdCardDir, appDir)
            if (!path.exists()) {
                path.mkdirs()
            }
        } else {
            val cacheDir = application.cacheDir
            path = File(cacheDir, appDir)
            if (!path.exists()) {
                path.mkdirs()
            }
        }

        // subDir nests one level under appDir, e.g. appDir logs and subDir crash give the absolute
        // path of root/logs/crash.
        if (subDir != null) {
            // 创建二级文件夹
            path = File(path, subDir)
            if (!path.exists()) {
                path.mkdirs()
            }
        }

        return path.absolutePath

    }

    fun uri2File(context: Activity, uri: Uri): File? {
        var file: File? = null
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // Only the first row is read; no row, or no path in it, gives null.
            val path = if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
            file = path?.let { File(it) }
        }else{
            // With no cursor the URI's own path is taken as a file path, which suits file URIs.
            file = File(uri.path)
        }
        // Closed only after the row is read; a null query result leaves nothing to close.
        cursor?.close()
        return file
    }

    fun getMetaData(context: Context, name: String?): String? {
        var metaData: String? = null
        try {
            // Reads one string from the manifest meta-data bundle; a missing package is printed
            // and gives null, as does a key with no string value.
            metaData =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString(name)
        }catch (e: PackageManager.NameNotFoundException){
            e.printStackTrace()
        }
        return metaData
    }

    fun isPad(context: Context): Boolean {
        // Masks the screen-layout size bits and treats large and extra-large screens as a pad,
        // e.g. LARGE passes while NORMAL does not.
        return context.resources
                .configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun getIPAddress(context: Context): String? {
        var info: NetworkInfo? = null
        var cm: ConnectivityManager? = null
        cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        info = cm.activeNetworkInfo
        // No active network, or one not connected, gives null at once.
        if (info != null && info.isConnected) {
            // On mobile data every interface is scanned and the first non-loopback IPv4 address is
            // returned; IPv6 addresses are skipped.
            if (info.type == ConnectivityManager.TYPE_MOBILE) { //当前使用2G/3G/4G网络
                try {
                    val en: Enumeration<NetworkInterface> = NetworkInterface
                        .getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val intf: NetworkInterface = en.nextElement()
                        val enumIpAddr: Enumeration<InetAddress> = intf
                            .getInetAddresses()
                        while (enumIpAddr.hasMoreElements()) {
                            val address: InetAddress = enumIpAddr.nextElement()
                            if (!address.isLoopbackAddress
                                && address is Inet4Address
                            ) {
                                return address.getHostAddress()
                            }
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }
            } else if (info.type == ConnectivityManager.TYPE_WIFI) { //当前使用无线网络
                val wifiManager: WifiManager = context
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                // On Wi-Fi the address comes from WifiManager as an int and is converted; any
                // other network type falls through to null.
                val wifiInfo: WifiInfo = wifiManager.connectionInfo
                return intIP2StringIP(wifiInfo.ipAddress)//得到IPV4地址
            }
        } else {
            //当前无网络连接,请在设置中打开网络
            return null
        }
        return null
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    fun intIP2StringIP(ip: Int): String {
        return (ip and 0xFF).toString() + "." +
                (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." +
                (ip shr 24 and 0xFF)
    }

    fun getNetIp(): String {
        val IP = ""

        try {
            // Asks a remote lookup service for the device's public address with an uncached GET
            // and a desktop browser user-agent.
            val url = URL("http://ip.taobao.com/service/getIpInfo2.php?ip=myip")
            val connection = url
                .openConnection() as HttpURLConnection
            connection.useCaches = false
            connection.requestMethod = "GET"
            connection
                .setRequestProperty(
                    "user-agent",
                    "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36"
                )
            val responseCode = connection
                .responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                val `is` = connection.inputStream
                val response = StringBuilder()
                val reader = BufferedReader(InputStreamReader(`is`))
                var line: String? = null
                // The also block stores each line before the null test that ends the loop.
                while (reader.readLine().also { line = it } != null) {
                    response.append("$line\n")
                }
                reader.close()
                connection.disconnect()
                val jsonObject = JSONObject(response.toString())
                // A code of 0 means success and the address is read from data.ip; any other code,
                // a non-200 status or an exception yields an empty string.
                if (jsonObject.getString("code") == "0") {
                    val datas = jsonObject.getJSONObject("data")
                    val IP = datas.getString("ip")
                    Log.e("提示", "您的IP地址是：$IP")
                    return IP
                }
                Log.e("提示", "IP接口异常，无法获取IP地址！")
                return IP
            }
            Log.e("提示", "网络连接异常，无法获取IP地址！")
        } catch (e: Exception) {
            Log.e("提示", "获取IP地址时出现异常，异常信息是：$e")
        }

        return IP
    }

    @Throws(IOException::class)
    fun streamreader(`in`: InputStream?): String {
        // Decodes the stream as GBK and joins its lines with the breaks removed, e.g. lines a and
        // b give ab; an IOException propagates to the caller.
        val isr: InputStreamReader = InputStreamReader(`in`, "gbk")
        val bf: BufferedReader = BufferedReader(isr)
        val sb: StringBuilder = StringBuilder()
        var line: String? = null

        line = bf.readLine()
        while (line != null) {
            sb.append(line)
            line = bf.readLine()
        }

        return sb.toString()
    }


}
