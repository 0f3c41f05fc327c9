/*
 * A Glide listener for the poster image. Whether the load fails or succeeds, it dismisses the
 * activity's loading indicator and opens PlacardActivity with the same image string. So the poster
 * page opens either way, and the load result only decides the log line.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.PlacardActivity

/**
 * 海报图片加载监听
 * 对应 [CompanyNewDetailsActivity] 的 createObserver 中的代码
 */
class CompanyPlacardListener(
    private val activity : CompanyNewDetailsActivity,
    private val image : String
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        //加载失败
        logd("加载失败")
        activity.dismissLoading()
        activity.startActivity(
            Intent(activity, PlacardActivity::class.java).apply {
                putExtra("image", image)
            }
        )
        // Returning true tells Glide the failure is handled, so Glide does not pass the failure on
        // to the target.
        return true
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        //加载成功
        logd("加载OK")
        activity.dismissLoading()
        activity.startActivity(
            Intent(activity, PlacardActivity::class.java).apply {
                putExtra("image", image)
            }
        )
        // Returning true means Glide does not set the drawable on the target. The image is only
        // shown by PlacardActivity.
        return true
    }

}
