/*
 * A FrameLayout built in code: a full-size, center-cropped ImageView under a centered hint text,
 * on a light grey background. setImageSrc is the one path that changes the image. It records the
 * URL, then either loads it with Glide and hides the hint, or clears Glide's request and the
 * drawable and shows the hint. imageSrc reads back the recorded URL.
 */
package com.example.dangerouscargodriver.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 上传图片的框：没有图片时显示"点击上传"，设置 imageSrc 后用 Glide 显示该图片
 */
class ImageViewUpLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val tvHint = TextView(context).apply {
        text = "点击上传"
        textSize = 13f
        setTextColor(Color.parseColor("#999999"))
        gravity = Gravity.CENTER
    }

    init {
        setBackgroundColor(Color.parseColor("#F7F7F7"))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The hint is added after the image, so it draws on top.
        addView(tvHint, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * 图片地址（Kotlin 里按属性赋值，Java 与 Kotlin 也可调用 setImageSrc）
     */
    var imageSrc: String?
        get() = src
        /**
         * Kotlin would otherwise generate a JVM setter named setImageSrc(String) for this
         * property, which clashes with the method below; Java code calls assignImageSrc or
         * setImageSrc.
         */
        @JvmName("assignImageSrc") set(value) = setImageSrc(value)

    private var src: String? = null

    /**
     * 上传提示的显示或隐藏（View.VISIBLE / View.GONE）
     */
    fun setVorG(visibility: Int) {
        // Only the hint is affected, and the next setImageSrc sets its visibility again.
        tvHint.visibility = visibility
    }

    /**
     * 显示 url 的图片；空时清掉图片，显示上传提示
     */
    fun setImageSrc(url: String?) {
        src = url
        if (url.dlcIsNotEmpty()) {
            tvHint.visibility = GONE
            Glide.with(imageView).load(url).into(imageView)
        } else {
            tvHint.visibility = VISIBLE
            // Clearing cancels any load still in flight, so a late image cannot overwrite the
            // empty state.
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(null)
        }
    }
}
