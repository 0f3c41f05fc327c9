/*
 * Info window for a map marker that carries an order. It inflates item_mark_info_union and shows
 * only the title passed in, ignoring the order data.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import com.yisingle.map.marker.library.marker.BaseMarkerView
import com.yisingle.map.marker.library.viewholder.MapInfoWindowViewHolder

/**
 * @Description 地图标记的信息窗口，显示标题
 */
class AddMarkerInfoView(
    bean: OrderListBean,
    private val title: String
) : BaseMarkerView.BaseInfoWindowView<OrderListBean>(R.layout.item_mark_info_union, bean) {
    override fun bindData(vh: MapInfoWindowViewHolder?, data: OrderListBean) {
        // A null holder leaves the window unchanged.
        vh?.setText(R.id.tv_text, title)
    }
}
