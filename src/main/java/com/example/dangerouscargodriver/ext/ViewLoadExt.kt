/*
 * Provides Glide image loading with optional rounded corners, and a text alpha helper that also
 * dims the start drawable. A Bitmap extension writes a JPEG into the shared image collection
 * through MediaStore.
 */
package com.example.dangerouscargodriver.ext

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * 用 Glide 加载图片；corner 大于 0 时为圆角（dp）
 */
fun ImageView.loadUrl(context: Context, url: String?, corner: Float = 0f) {
    val request = Glide.with(context).load(url)
    // corner is converted from dp to pixels for RoundedCorners; a value of 0 or below loads the
    // image without rounding.
    if (corner > 0f) request.transform(RoundedCorners(SizeUtils.dp2px(corner))).into(this) else request.into(this)
}

/**
 * 文字和左侧图标一起变透明度：1.0 为选中（图标 255），其余为未选中（图标 100）
 */
fun TextView.alphaAndDrawablesRelative(alpha: Float) {
    this.alpha = alpha
    // Index 0 is the start drawable; with alpha 0.5 the text is half transparent and the icon
    // drops to 100 of 255.
    compoundDrawablesRelative[0]?.alpha = if (alpha >= 1f) 255 else 100
}

/**
 * 把图片存进相册（系统图库的 Pictures），返回它的地址；失败时为 null
 */
fun android.graphics.Bitmap.saveToAlbum(context: Context, fileName: String): android.net.Uri? {
    val values = android.content.ContentValues().apply {
        put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    }
    val resolver = context.contentResolver
    val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    resolver.openOutputStream(uri)?.use { compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) } ?: return null
    return uri
}
