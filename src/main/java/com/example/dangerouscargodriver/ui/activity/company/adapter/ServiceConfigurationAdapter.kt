/*
 * Binds each service's class name, creation time and listing button to a row.
 */
package com.example.dangerouscargodriver.ui.activity.company.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.ServiceConfigModel

//本企业的服务：删除、编辑、上下架（status 1 已下架）
class ServiceConfigurationAdapter :
    BaseQuickAdapter<ServiceConfigModel, BaseViewHolder>(R.layout.item_service_configuration) {
    override fun convert(holder: BaseViewHolder, item: ServiceConfigModel) {
        // The button offers the opposite of the current status: status 1 offers 上架, and any other
        // status offers 下架.
        holder.setText(R.id.tv_title, item.service_class_name)
            .setText(R.id.tv_time, item.create_time)
            .setText(R.id.tv_listing, if (item.status == 1) "上架" else "下架")
    }
}
