/*
 * Draws a page indicator as "current/total" text, such as "3/5", centered on a translucent rounded
 * pill. The size is fixed, and onDraw reads currentPosition and pageSize kept by
 * BaseIndicatorView.
 */
package com.example.dangerouscargodriver.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.zhpan.indicator.base.BaseIndicatorView

class FigureIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseIndicatorView(context, attrs, defStyleAttr) {

    /**
     * One Paint is reused for every draw, with its color reset before each shape.
     */
    var mPaint: Paint = Paint()

    var viewH = SizeUtils.dp2px(20f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Overrides whatever super measured: 40dp wide by 20dp tall, whatever the parent's
        // constraints.
        setMeasuredDimension(viewH * 2, viewH)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPaint.color = ContextCompat.getColor(context, R.color.color_4DFFFFFF)
        // A radius of 10dp is half the 20dp height, so the ends are full semicircles.
        canvas.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            SizeUtils.dp2px(10f).toFloat(),
            SizeUtils.dp2px(10f).toFloat(),
            mPaint
        )

        mPaint.color = ContextCompat.getColor(context, R.color.white)
        mPaint.textSize = SizeUtils.dp2px(14f).toFloat()

        // Adding 1 shows the zero-based position as one-based, so position 2 of 5 reads "3/5".
        val text = (currentPosition + 1).toString() + "/" + pageSize
        val textWidth = mPaint.measureText(text)
        val fontMetrics = mPaint.fontMetricsInt
        // Centers the text box vertically; for example, with height 60, top -16 and bottom 4, the
        // baseline is (60-4-16)/2+16=36, so the text spans 20 to 40.
        val baseline =
            (measuredHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top
        // Centers horizontally by subtracting the measured text width from the view width and
        // halving.
        canvas.drawText(text, (width - textWidth) / 2, baseline.toFloat(), mPaint)
    }
}
