/*
 * File helpers: a readable size for one file or a whole directory tree, and a downsampled Bitmap
 * decode that reads the bounds first and the pixels second.
 */
package com.example.dangerouscargodriver.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 文件工具：文件大小的文字、压缩读图
 */
object FileUtil {

    /**
     * 文件（或文件夹里所有文件）的大小，带单位：B、K、M、G，保留两位小数，例如 "25.30M"
     */
    @JvmStatic
    fun getAutoFileOrFilesSize(path: String?): String {
        // A null path becomes File(""), whose length is 0, giving "0.00B"; a missing file gives
        // the same result.
        val file = File(path ?: "")
        val size = if (file.isDirectory) file.walk().filter { it.isFile }.sumOf { it.length() } else file.length()
        val units = arrayOf("B", "K", "M", "G")
        var value = BigDecimal(size)
        var unit = 0
        // The loop stops at G, so very large sizes stay in G. For example, 1536 bytes divides once
        // to 1.50, giving "1.50K".
        while (value >= BigDecimal(1024) && unit < units.size - 1) {
            value = value.divide(BigDecimal(1024), 2, RoundingMode.HALF_UP)
            unit++
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit]
    }

    /**
     * 按不超过 480x800 的采样读出图片，读不出时为 null
     */
    @JvmStatic
    fun getSmallBitmap(path: String?): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Doubles the sample while both halved sides stay at least 480 wide and 800 high. A
        // 4000x3000 image gets sample 2 and decodes at 2000x1500. If the bounds pass reads
        // nothing, the loop does not run and the second decode returns null.
        while (options.outWidth / (sample * 2) >= 480 && options.outHeight / (sample * 2) >= 800) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }
}
