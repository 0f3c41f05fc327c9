/*
 * Shows one backend-published news entry in a list: its title, its browse count followed by 人阅读,
 * and the first news image loaded through Coil with rounded corners. Each bind also sets the
 * divider drawn under the row.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.NewsInteractionModel
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

/**
 * 后台生成的官方发布
 */
class ItemOfficialRelease(
    var data: NewsInteractionModel? = null,
) : DslAdapterItem() {

    init {
        itemTag = "ItemOfficialRelease"
        itemLayoutId = R.layout.item_official_release
        // The view type is taken once, at construction, from the id passed in; assigning data
        // later does not change it.
        itemViewType = data?.id
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        //标题
        itemHolder.tv(R.id.tv_title)?.text = data?.news?.title

        //人阅读
        itemHolder.tv(R.id.tv_reading_quantity)?.text = "${data?.browse_count}人阅读"

        //首图
        if (data?.news?.images.dlcIsNotEmpty()){
            // Only images[0] is shown. The request is queued on Coil's shared loader and fills the
            // view asynchronously, scaled to fill the view with 10-pixel corners.
            itemHolder.img(R.id.iv_photo)?.let { imageView ->
                val imageUrl = data?.news?.images?.get(0)
                val imageLoader = Coil.imageLoader(imageView.context)
                val request = ImageRequest.Builder(imageView.context)
                    .data(imageUrl)
                    .target(imageView)
                val radius = 10.0f //设置圆角为 10
                request.transformations(RoundedCornersTransformation(radius))
                request.scale(Scale.FILL)
                imageLoader.enqueue(request.build())
            }
        }

        //设置下划线
        itemBottomInsert = SizeUtils.dp2px(0.5f) //偏移
        // The divider is 0.5dp tall, coloured color_E7E7E7 and inset 15dp from both sides; the dp
        // values are converted to pixels on each bind.
        itemDecorationColor = ContextCompat.getColor(itemHolder.context, R.color.color_E7E7E7)//颜色
        itemLeftOffset = SizeUtils.dp2px(15f) //偏移左边
        itemRightOffset = SizeUtils.dp2px(15f) //偏移右边
    }


}
