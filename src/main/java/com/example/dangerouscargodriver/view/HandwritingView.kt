/*
 * Records touch input into a single Path. ACTION_DOWN starts a new subpath at the finger,
 * ACTION_MOVE extends it and sets written, and every event redraws the view. bitmap draws the
 * whole path onto a new white bitmap of the view's size each time it is read; redo clears both the
 * path and the flag.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 手写签名板：手指划过的笔迹画成黑线；redo 清空，bitmap 为白底的签名图（没写过为 null）
 */
class HandwritingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val path = Path()
    private var written = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * A new bitmap is allocated on every read, and the caller owns it.
     */
    val bitmap: Bitmap?
        get() {
            // A tap with no movement leaves written false, so the result is still null.
            if (!written) return null
            // The size is kept at least 1×1, because createBitmap throws for a zero width or
            // height, as before layout.
            val out = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
            return out
        }

    fun redo() {
        path.reset()
        // After this, bitmap returns null until a new stroke with movement is drawn.
        written = false
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(event.x, event.y)
                written = true
            }
        }
        invalidate()
        // Returning true claims the gesture, which is what delivers the MOVE events that follow
        // DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }
}
