/*
 * Stand-in for NineGridView's ImageAdapter: the images of a NineGridView, each bound into its
 * ImageView by [onBind], with the taps on an image and on the "+N" cell of the images not shown.
 */
package me.simple.view

import android.widget.ImageView

class ImageAdapter<T>(
    items: List<T>?,
    private val onBind: (imageView: ImageView, item: T, position: Int) -> Unit
) {
    internal val items: List<T> = items?.toList() ?: emptyList()
    private var onItemViewClick: ((item: T, position: Int) -> Unit)? = null
    private var onExtraViewClick: ((position: Int) -> Unit)? = null

    fun setOnItemViewClick(listener: (item: T, position: Int) -> Unit) {
        onItemViewClick = listener
    }

    /** Tap on the last cell when more images than cells: gets that cell's position. */
    fun setOnExtraViewClick(listener: (position: Int) -> Unit) {
        onExtraViewClick = listener
    }

    internal fun bind(imageView: ImageView, position: Int) = onBind(imageView, items[position], position)

    internal fun click(position: Int, extra: Boolean) {
        if (extra && onExtraViewClick != null) onExtraViewClick?.invoke(position)
        else onItemViewClick?.invoke(items[position], position)
    }
}
