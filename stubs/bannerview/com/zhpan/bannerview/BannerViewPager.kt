/*
 * Stand-in for BannerViewPager (3.x), written from the app's calls: a ViewPager2 that shows its
 * adapter's pages, loops them and plays them every interval while its lifecycle is resumed, with a
 * slider indicator (or the indicator view given) over its bottom edge. The setters chain.
 */
package com.zhpan.bannerview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.zhpan.indicator.base.BaseIndicatorView
import com.zhpan.indicator.enums.IndicatorStyle

class BannerViewPager<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), LifecycleEventObserver {

    private val pager = ViewPager2(context)
    private val sliders = SliderIndicatorView(context)
    private var indicator: BaseIndicatorView = sliders
    private var adapter: BaseBannerAdapter<T>? = null
    private var interval = 3000L
    private var scrollDuration = 0L
    private var autoPlay = true
    private var canLoop = true
    private var created = false
    private var hostLifecycle: Lifecycle? = null
    private var indicatorGravity = GRAVITY_CENTER
    private var indicatorMargin: IntArray? = null

    private val playTask = object : Runnable {
        override fun run() {
            val a = adapter ?: return
            if (a.itemCount > 1) {
                val next = pager.currentItem + 1
                if (next < a.itemCount) scrollTo(next) else pager.setCurrentItem(0, false)
            }
            postDelayed(this, interval)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addIndicator()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                adapter?.let { indicator.currentPosition = it.realPosition(position) }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // A finger on the pager holds the play; it goes on once the pager is still again.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && !pager.isFakeDragging) stopLoop()
                else if (state == ViewPager2.SCROLL_STATE_IDLE) startLoop()
            }
        })
    }

    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply { this.adapter = adapter }

    fun setLifecycleRegistry(lifecycle: Lifecycle) = apply {
        hostLifecycle?.removeObserver(this)
        hostLifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    fun setInterval(interval: Int) = apply { this.interval = interval.toLong() }

    fun setScrollDuration(duration: Int) = apply { scrollDuration = duration.toLong() }

    fun setAutoPlay(autoPlay: Boolean) = apply {
        this.autoPlay = autoPlay
        if (autoPlay) startLoop() else stopLoop()
    }

    fun setCanLoop(canLoop: Boolean) = apply { this.canLoop = canLoop }

    fun setRoundCorner(radius: Int) = apply {
        pager.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        pager.clipToOutline = true
    }

    fun setIndicatorStyle(style: Int) = apply { sliders.style = style; sliders.requestLayout() }

    fun setIndicatorSliderColor(normalColor: Int, checkedColor: Int) = apply {
        sliders.normalColor = normalColor
        sliders.checkedColor = checkedColor
        sliders.invalidate()
    }

    fun setIndicatorSliderWidth(normalWidth: Int, checkedWidth: Int) = apply {
        sliders.normalWidth = normalWidth
        sliders.checkedWidth = checkedWidth
        sliders.requestLayout()
    }

    fun setIndicatorSliderRadius(radius: Int) = apply { sliders.radius = radius; sliders.invalidate() }

    fun setIndicatorSliderGap(gap: Int) = apply { sliders.gap = gap; sliders.requestLayout() }

    fun setIndicatorVisibility(visibility: Int) = apply { indicator.visibility = visibility }

    fun setIndicatorMargin(left: Int, top: Int, right: Int, bottom: Int) = apply {
        indicatorMargin = intArrayOf(left, top, right, bottom)
        addIndicator()
    }

    /** [GRAVITY_CENTER], [GRAVITY_START] or [GRAVITY_END] along the bottom edge. */
    fun setIndicatorGravity(gravity: Int) = apply {
        indicatorGravity = gravity
        addIndicator()
    }

    /** Shows [view] in place of the slider indicator. */
    fun setIndicatorView(view: BaseIndicatorView) = apply {
        view.visibility = indicator.visibility
        removeView(indicator)
        indicator = view
        addIndicator()
    }

    /** Shows [data] (none if null) through the adapter set before, from the first page. */
    fun create(data: List<T>? = null) {
        val a = adapter ?: throw IllegalStateException("setAdapter before create")
        created = true
        a.loop = canLoop
        pager.adapter = a
        refreshData(data)
    }

    /** Shows [data] in place of the pages shown, from the first page. */
    fun refreshData(data: List<T>?) {
        val a = adapter ?: return
        stopLoop()
        a.items = data?.toList() ?: emptyList()
        a.notifyDataSetChanged()
        indicator.pageSize = a.items.size
        indicator.currentPosition = 0
        if (pager.isFakeDragging) pager.endFakeDrag()
        pager.setCurrentItem(a.startPosition(), false)
        startLoop()
    }

    private fun addIndicator() {
        removeView(indicator)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(
            when (indicatorGravity) {
                GRAVITY_START -> ALIGN_PARENT_START
                GRAVITY_END -> ALIGN_PARENT_END
                else -> CENTER_HORIZONTAL
            }
        )
        val m = indicatorMargin ?: (resources.displayMetrics.density * 10).toInt().let { intArrayOf(it, 0, it, it) }
        params.setMargins(m[0], m[1], m[2], m[3])
        addView(indicator, params)
    }

    private fun scrollTo(item: Int) {
        if (pager.isFakeDragging) return
        val width = pager.width
        if (scrollDuration <= 0 || width == 0 || !pager.beginFakeDrag()) {
            pager.setCurrentItem(item, true)
            return
        }
        // Drags the pager one page along over scrollDuration, since ViewPager2 has no scroll speed.
        var dragged = 0
        ValueAnimator.ofInt(0, width).apply {
            duration = scrollDuration
            addUpdateListener {
                val value = it.animatedValue as Int
                pager.fakeDragBy(-(value - dragged).toFloat())
                dragged = value
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (pager.isFakeDragging) pager.endFakeDrag()
                }
            })
            start()
        }
    }

    private fun startLoop() {
        stopLoop()
        val a = adapter ?: return
        val resumed = hostLifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: true
        if (autoPlay && created && resumed && isAttachedToWindow && a.items.size > 1) postDelayed(playTask, interval)
    }

    private fun stopLoop() {
        removeCallbacks(playTask)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> startLoop()
            Lifecycle.Event.ON_PAUSE -> stopLoop()
            Lifecycle.Event.ON_DESTROY -> {
                stopLoop()
                source.lifecycle.removeObserver(this)
                if (hostLifecycle === source.lifecycle) hostLifecycle = null
            }
            else -> Unit
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }

    override fun onDetachedFromWindow() {
        stopLoop()
        super.onDetachedFromWindow()
    }

    companion object {
        const val GRAVITY_CENTER = 0
        const val GRAVITY_START = 2
        const val GRAVITY_END = 4
    }
}

/** The default indicator: one slider per page, the selected one in the checked colour and width. */
private class SliderIndicatorView(context: Context) : BaseIndicatorView(context) {
    private val dp = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var style = 0
    var normalColor = 0x80FFFFFF.toInt()
    var checkedColor = 0xFFFFFFFF.toInt()
    var normalWidth = (8 * dp).toInt()
    var checkedWidth = (8 * dp).toInt()
    var gap = (8 * dp).toInt()
    var radius = (4 * dp).toInt()

    private val roundRect get() = style == IndicatorStyle.ROUND_RECT
    private val sliderHeight get() = if (roundRect) maxOf(normalWidth / 2, 1) else maxOf(normalWidth, checkedWidth)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val n = pageSize
        val width = if (n <= 1) 0 else (n - 1) * (normalWidth + gap) + checkedWidth
        setMeasuredDimension(width, if (n <= 1) 0 else sliderHeight)
    }

    override fun onDraw(canvas: Canvas) {
        if (pageSize <= 1) return
        var left = 0f
        val h = sliderHeight.toFloat()
        for (i in 0 until pageSize) {
            val checked = i == currentPosition
            val w = (if (checked) checkedWidth else normalWidth).toFloat()
            paint.color = if (checked) checkedColor else normalColor
            if (roundRect) {
                val r = minOf(radius.toFloat(), h / 2)
                canvas.drawRoundRect(left, 0f, left + w, h, r, r, paint)
            } else {
                canvas.drawCircle(left + w / 2, h / 2, w / 2, paint)
            }
            left += w + gap
        }
    }
}
