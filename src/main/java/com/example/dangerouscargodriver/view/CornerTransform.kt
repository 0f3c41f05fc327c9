/*
 * Glide bitmap transformation. transform center-crops to the target size, paints the crop through
 * a BitmapShader as a rounded rectangle on a pooled ARGB_8888 bitmap, and then repaints square
 * corners where a flag is off. equals, hashCode and updateDiskCacheKey all include the radius and
 * the four flags, so Glide's memory and disk caches keep results with different corners apart.
 * Because the flags are mutable, changing them after a request also changes that request's key.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide 图片变换：先居中裁剪到目标大小，再把选中的角切成半径 radius（px）的圆角。
 * 默认四个角都圆，setNeedCorner 可以只圆其中几个
 */
class CornerTransform(context: Context, private val radius: Float) : BitmapTransformation() {

    private var leftTop = true
    private var rightTop = true
    private var leftBottom = true
    private var rightBottom = true

    /**
     * 哪几个角要圆角
     */
    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        // Flags set here take effect on the next transform and the next cache key.
        this.leftTop = leftTop
        this.rightTop = rightTop
        this.leftBottom = leftBottom
        this.rightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val width = source.width
        val height = source.height
        // Glide's pool.get returns a cleared bitmap, so everything outside the rounded rectangle
        // stays transparent; setHasAlpha keeps that transparency when the bitmap is drawn.
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The shader maps source pixels one to one, because result and source have the same
            // size.
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // The same radius is used for x and y, so the corners are circular arcs.
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
        // 不要圆角的角用方块盖回去
        val w = width.toFloat()
        val h = height.toFloat()
        // Example: radius 20 on a 200×100 image with rightTop off draws the square 180..200 ×
        // 0..20 using the same shader. That restores the original pixels in the corner the rounded
        // rectangle had cut away.
        if (!leftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (!rightTop) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (!leftBottom) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (!rightBottom) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun equals(other: Any?): Boolean =
        other is CornerTransform && other.radius == radius && other.leftTop == leftTop &&
                other.rightTop == rightTop && other.leftBottom == leftBottom && other.rightBottom == rightBottom

    /**
     * Built from the same fields equals compares, so equal transforms get equal hashes.
     */
    override fun hashCode(): Int = ID.hashCode() * 31 + cornerKey().hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
        // The radius goes in as 4 raw float bytes, big-endian by ByteBuffer's default.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array())
        messageDigest.update(cornerKey().toByteArray(Key.CHARSET))
    }

    private fun cornerKey(): String = "$radius:$leftTop:$rightTop:$leftBottom:$rightBottom"

    private companion object {
        /**
         * This constant, not the class name at runtime, marks keys as belonging to this transform;
         * editing it makes earlier disk cache entries unreachable.
         */
        const val ID = "com.example.dangerouscargodriver.view.CornerTransform"
    }
}
