/*
 * Stand-in for DraggableImageViewer's ImageViewerHelper: shows images full screen, in a dialog
 * over the activity with a pager (loaded through Glide) and "index/total"; a tap closes it. With
 * showDownLoadBtn, a button saves the shown image to the gallery.
 */
package com.draggable.library.extension

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

object ImageViewerHelper {

    fun showSimpleImage(context: Context, url: String, showDownLoadBtn: Boolean = true) =
        showImages(context, listOf(url), 0, showDownLoadBtn)

    /**
     * A plain pager in a full-screen dialog, closed by a tap, with none of the library viewer's
     * drag-to-close gesture.
     */
    fun showImages(context: Context, images: List<String>, index: Int = 0, showDownLoadBtn: Boolean = true) {
        if (images.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(context).apply { setBackgroundColor(Color.BLACK) }
        val pager = ViewPager2(context)
        val counter = TextView(context).apply { setTextColor(Color.WHITE); textSize = 16f }
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { dialog.dismiss() }
                }
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(images[position]).into(holder.itemView as ImageView)
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${images.size}"
            }
        })
        pager.setCurrentItem(index.coerceIn(0, images.size - 1), false)
        counter.text = "${pager.currentItem + 1}/${images.size}"
        root.addView(pager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val margin = (24 * context.resources.displayMetrics.density).toInt()
        root.addView(counter, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = margin })
        if (showDownLoadBtn) {
            val save = TextView(context).apply {
                text = "保存"
                setTextColor(Color.WHITE)
                textSize = 16f
                setOnClickListener { save(context, images[pager.currentItem]) }
            }
            root.addView(save, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END).apply { setMargins(margin, margin, margin, margin) })
        }
        dialog.setContentView(root)
        dialog.show()
    }

    /** Downloads [url] through Glide and copies it into the gallery. */
    private fun save(context: Context, url: String) {
        Glide.with(context).asFile().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                }
                val resolver = context.contentResolver
                val saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                    resolver.openOutputStream(uri)?.use { out -> resource.inputStream().use { it.copyTo(out) } } != null
                } ?: false
                Toast.makeText(context, if (saved) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
            }

            override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
        })
    }
}
