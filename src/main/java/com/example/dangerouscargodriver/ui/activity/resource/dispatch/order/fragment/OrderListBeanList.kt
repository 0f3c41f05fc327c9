package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order.fragment

import com.example.dangerouscargodriver.bean.OrderListBean
import java.io.Serializable

/**
 * 批量支付的订单（放进 Bundle 传给支付弹窗）
 */
class OrderListBeanList(var newList: ArrayList<OrderListBean> = ArrayList()) : Serializable
