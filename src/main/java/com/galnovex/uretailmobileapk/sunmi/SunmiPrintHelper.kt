/*
 * Binds to the device's built-in printer service, keeps the bound service and an integer printer
 * state in this singleton, and prints bitmaps through it. initSunmiPrinterService must run first:
 * the connection callback stores the service and sets the state, and deInitSunmiPrinterService
 * clears both. While no service is bound, print calls do nothing, and every print reports to a
 * callback that only logs.
 */
package com.galnovex.uretailmobileapk.sunmi

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.RemoteException
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterException
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.InnerResultCallback
import com.sunmi.peripheral.printer.SunmiPrinterService
import com.galnovex.uretailmobileapk.R
import com.galnovex.uretailmobileapk.GalnovexApplication
import com.galnovex.uretailmobileapk.utils.LoggerUtil

/**
 * 自定义打印类
 */
@SuppressLint("StaticFieldLeak")
object SunmiPrintHelper {
    /**
     * Null until onConnected delivers a service, and null again after a disconnect or deInit;
     * every print path checks it first.
     */
    private var sunmiPrinterService: SunmiPrinterService? = null

    // 打印机 当前状态
    var sunmiPrinter = CheckSunmiPrinter

    /**
     * 连接状态回调
     */
    private val innerPrinterCallback: InnerPrinterCallback = object : InnerPrinterCallback() {
        // A non-null service triggers the hasPrinter check, which moves the state from checking to
        // found or none; a null service is stored but leaves the state unchanged.
        override fun onConnected(service: SunmiPrinterService?) {
            LoggerUtil.debug("sunmi onConnected")
            sunmiPrinterService = service
            if (service != null) {
                checkSunmiPrinterService(service)
            }
        }

        override fun onDisconnected() {
            LoggerUtil.debug("sunmi onDisconnected")
            sunmiPrinterService = null
            sunmiPrinter = LostSunmiPrinter
        }
    }

    /**
     * 初始化打印服务
     */
    fun initSunmiPrinterService(context: Context) {
        try {
            // A false return means binding failed, so the state becomes none; an
            // InnerPrinterException is only printed, which leaves the state at checking.
            val ret = InnerPrinterManager.getInstance().bindService(
                context, innerPrinterCallback
            )
            if (!ret) {
                sunmiPrinter = NoSunmiPrinter
            }
        } catch (e: InnerPrinterException) {
            e.printStackTrace()
        }
    }

    /**
     * 反初始化打印服务
     */
    fun deInitSunmiPrinterService(context: Context?) {
        try {
            // Unbinding is skipped when no service is connected, and the state is then left as it
            // was.
            if (sunmiPrinterService != null) {
                InnerPrinterManager.getInstance().unBindService(
                    context,
                    innerPrinterCallback
                )
                sunmiPrinterService = null
                sunmiPrinter = LostSunmiPrinter
            }
        } catch (e: InnerPrinterException) {
            e.printStackTrace()
        }
    }

    /**
     * 打印服务是否存在
     */
    private fun checkSunmiPrinterService(service: SunmiPrinterService) {
        // ret stays false if hasPrinter throws, so a failed check is reported as no printer.
        var ret = false
        try {
            ret = InnerPrinterManager.getInstance().hasPrinter(service)
        } catch (e: InnerPrinterException) {
            e.printStackTrace()
        }
        sunmiPrinter = if (ret) FoundSunmiPrinter else NoSunmiPrinter
    }

    /**
     * 打印结果回调
     */
    private val innerResultCallback: InnerResultCallback = object : InnerResultCallback() {
        override fun onRunResult(isSuccess: Boolean) {
            LoggerUtil.debug("onRunResult $isSuccess")
        }

        override fun onReturnString(result: String?) {
            LoggerUtil.debug("onReturnString $result")
        }

        override fun onRaiseException(code: Int, msg: String?) {
            LoggerUtil.debug("onRaiseException $msg")
        }

        override fun onPrintResult(code: Int, msg: String?) {
            LoggerUtil.debug("onPrintResult$msg")
        }
    }

    /**
     * 打印Bitmap
     */
    @Throws(RemoteException::class)
    fun printBitmap(){
        // With no service bound, nothing prints and feedPaper returns at once.
        val bitmap = BitmapFactory.decodeResource(GalnovexApplication.instance().resources, R.drawable.sunmi)
        sunmiPrinterService?.printBitmap(bitmap, innerResultCallback)
        feedPaper()
    }

    @Throws(RemoteException::class)
    fun printBitmap(bitmap: Bitmap,endPrint:Boolean){
        sunmiPrinterService?.printBitmap(bitmap, innerResultCallback)
        // Paper is fed only when endPrint is true, so a caller printing several images in a row
        // passes false until the last one.
        if (endPrint) {
            feedPaper()
        }
    }


    /**
     * 走纸
     */
    private fun feedPaper() {
        if (sunmiPrinterService == null) {
            return
        }
        // If the autoOutPaper call throws RemoteException, three blank lines are printed instead.
        try {
            sunmiPrinterService!!.autoOutPaper(null)
        } catch (e: RemoteException) {
            print3Line()
        }
    }

    /**
     * 打印3行空行
     */
    private fun print3Line() {
        if (sunmiPrinterService == null) {
            return
        }
        try {
            sunmiPrinterService!!.lineWrap(3, null)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    // 打印机 当前状态
    private const val NoSunmiPrinter = 0x00000000 // 当前设备没有打印机
    private const val CheckSunmiPrinter = 0x00000001 // 初始化检查打印服务中
    private const val FoundSunmiPrinter = 0x00000002 // 当前设备有打印机
    /**
     * Only this state is public, so outside code can compare sunmiPrinter against it; the state
     * starts at CheckSunmiPrinter.
     */
    const val LostSunmiPrinter = 0x00000003  // 打印服务已不存在
}
