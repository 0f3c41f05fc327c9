/*
 * Shows each certificate's name and uses Glide to load its cert_img into the row's image view.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.CertModel

//资质认证
class AptitudeAdapter :
    BaseQuickAdapter<CertModel, BaseViewHolder>(R.layout.item_aptitude) {
    override fun convert(holder: BaseViewHolder, item: CertModel) {
        holder.setText(R.id.tv_title, item.cert_name)
        // Glide is tied to the adapter's context, so the load follows that context's lifecycle,
        // and DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
        Glide.with(context)
            .load(item.cert_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
