/*
 * Decodes Base64 text to bytes, then decodes those bytes as an image format that BitmapFactory
 * reads, such as PNG.
 */
package com.galnovex.uretailmobileapk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapUtil {

    fun base64ToBitmap(base64: String): Bitmap {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
