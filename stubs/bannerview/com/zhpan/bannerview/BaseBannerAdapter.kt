/*
 * Stand-in for BannerViewPager's BaseBannerAdapter: makes each page from getLayoutId and hands it
 * to bindData with its item. When the pager loops, the adapter repeats the items over a very long
 * range of positions, so the pages go round in both directions.
 */
package com.zhpan.bannerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    internal var items: List<T> = emptyList()
    internal var loop = true

    abstract fun getLayoutId(viewType: Int): Int

    protected abstract fun bindData(holder: BaseViewHolder<T>?, data: T?, position: Int, pageSize: Int)

    internal val looping get() = loop && items.size > 1

    internal fun realPosition(position: Int) = if (items.isEmpty()) 0 else position % items.size

    /** The position to start at: the first item, far enough from both ends when looping. */
    internal fun startPosition() = if (looping) LOOP_COUNT / 2 - (LOOP_COUNT / 2) % items.size else 0

    override fun getItemCount() = if (looping) LOOP_COUNT else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        // ViewPager2 needs pages that fill it.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val real = realPosition(position)
        bindData(holder, items[real], real, items.size)
    }

    private companion object {
        const val LOOP_COUNT = Int.MAX_VALUE / 2
    }
}
