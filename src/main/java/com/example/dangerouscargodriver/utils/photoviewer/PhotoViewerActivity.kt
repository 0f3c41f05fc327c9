/*
 * Full-screen image pager. Callers use startPhotoViewerActivity, which drops null or empty URLs
 * and puts the remaining list and a start index into the intent. initView reads them back, clamps
 * the index and gives the list to a ViewPager2. Its adapter loads each page with Glide and
 * finishes the activity on a tap. A "n/total" counter is updated per page and stays blank for zero
 * or one image.
 */
package com.example.dangerouscargodriver.utils.photoviewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityPhotoViewerBinding
import com.example.dangerouscargodriver.databinding.ItemPagesPhotoBinding

/**
 * 查看大图：左右滑动切换，点图片关闭。
 * 用 [startPhotoViewerActivity] 打开：图片地址列表和开始的位置。
 */
class PhotoViewerActivity : BaseAmazingActivity<ActivityPhotoViewerBinding, BaseViewModel>({
    ActivityPhotoViewerBinding.inflate(it)
}) {

    companion object {
        private const val EXTRA_URLS = "urls"
        private const val EXTRA_POSITION = "position"

        @JvmStatic
        fun startPhotoViewerActivity(context: Context, urls: List<String?>?, position: Int) {
            context.startActivity(Intent(context, PhotoViewerActivity::class.java).apply {
                //空地址不显示
                putStringArrayListExtra(EXTRA_URLS, ArrayList(urls.orEmpty().filter { !it.isNullOrEmpty() }))
                putExtra(EXTRA_POSITION, position)
                // Starting an activity from a non-Activity context, such as the application,
                // throws unless it runs in a new task.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * The array overload delegates to the list version, so the same filtering applies.
         */
        @JvmStatic
        fun startPhotoViewerActivity(context: Context, urls: Array<out String?>, position: Int) =
            startPhotoViewerActivity(context, urls.toList(), position)
    }

    // A missing extra gives an empty list, which shows no pages and a blank counter.
    private val urls: List<String> by lazy { intent.getStringArrayListExtra(EXTRA_URLS).orEmpty() }

    override fun initView(savedInstanceState: Bundle?) {
        // The adapter gets finish as its close action, so tapping any page ends the activity.
        vb.vpPhotos.adapter = PhotoAdapter(urls) { finish() }
        vb.vpPhotos.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Example: position 0 of 3 images shows "1/3"; with a single image the text is
                // cleared.
                vb.tvIndex.text = if (urls.size > 1) "${position + 1}/${urls.size}" else ""
            }
        })
        // Example: with 3 URLs a position of 5 becomes 2 and -1 becomes 0. With no URLs the upper
        // bound is held at 0, because coerceIn(0, -1) would throw.
        val start = intent.getIntExtra(EXTRA_POSITION, 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        vb.vpPhotos.setCurrentItem(start, false)
        // The counter is also set here directly, so it is correct without depending on a
        // page-selected callback.
        vb.tvIndex.text = if (urls.size > 1) "${start + 1}/${urls.size}" else ""
    }

    // This activity loads no data and registers no listeners; everything is wired in initView.
    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private class PhotoAdapter(private val urls: List<String>, private val close: () -> Unit) :
        RecyclerView.Adapter<PhotoAdapter.Holder>() {

        class Holder(val binding: ItemPagesPhotoBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemPagesPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            //ViewPager2 要求页面铺满
            binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Glide.with(view) ties the load to the view's lifecycle, and into() on a recycled
            // ImageView replaces that view's earlier request.
            Glide.with(holder.binding.ivPhoto).load(urls[position]).into(holder.binding.ivPhoto)
            // Every page closes the viewer on tap.
            holder.binding.ivPhoto.setOnClickListener { close() }
        }

        override fun getItemCount() = urls.size
    }
}
