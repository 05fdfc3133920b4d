/*
 * Wraps logging behind one switch fixed on: short messages go to the Logger library, either with
 * the URetail tag prefixed to the text or with a per-call tag, while errorLong writes long text
 * straight to Logcat in pieces.
 */
package com.galnovex.uretailmobileapk.utils

import android.util.Log

import com.orhanobut.logger.Logger

object LoggerUtil {
    private const val TAG = "URetail"
    private const val LOG_DEBUG = true

    fun error(msg: String) {
        if (LOG_DEBUG) {
            Logger.e(TAG.add(msg))
        }
    }

    fun error(tag: String, msg: String) {
        if (LOG_DEBUG) {
            Logger.t(tag).e(msg)
        }
    }

    fun errorLong(msg: String) {
        if (LOG_DEBUG) {
            // Full 2000-character chunks get tag URetail plus their index and the remainder the
            // plain tag, e.g. 4500 characters give URetail0, URetail1, then URetail with 500. At
            // most 100 full chunks are written, so text past 200000 characters is not logged.
            val max = 2000
            val strLength = msg.length
            var start = 0
            var end = max
            var i = 0
            while (i < 100) {
                //剩下的文本还是大于规定长度则继续重复截取并输出
                if (strLength > end) {
                    Log.e(
                        TAG + i,
                        msg.substring(start, end)
                    )
                    start = end
                    end += max
                } else {
                    Log.e(
                        TAG,
                        msg.substring(start, strLength)
                    )
                    break
                }
                i++
            }
        }
    }

    fun debug(msg: String) {
        if (LOG_DEBUG) {
            Logger.d(TAG.add(msg))
        }
    }
}

/**
 * Plain concatenation with no separator, e.g. URetail and hi give URetailhi.
 */
private fun String.add(msg: String): String {
    return this + msg
}
