/*
 * Message page data: unread counts plus a list of notifications, where type decides what kind of
 * target value identifies.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 消息通知页的数据：未读数和消息列表
 */
class MessageInfoBean : Serializable {
    var count_un_read_order: Int? = null //未读订单消息数
    var count_un_read_system: Int? = null //未读系统通知数
    var list: ArrayList<ListBean>? = null

    /**
     * 一条消息
     */
    class ListBean : Serializable {
        var id: Int? = null
        var type: String? = null //1订单，2人员，3车辆，4企业，5实名，6申请
        var value: String? = null //跳转目标的id（订单id、员工id、车辆id、企业id……）
        var currentUserType: String? = null
        var title: String? = null
        var content: String? = null
        var create_time: String? = null

        /**
         * JvmName pins the accessors to getIsRead/setIsRead instead of Kotlin's default
         * isRead()/setRead(), so accessor-based code sees a property named isRead.
         */
        @get:JvmName("getIsRead")
        @set:JvmName("setIsRead")
        var isRead: String? = null //"2" 已读

        /**
         * Same accessor naming as isRead, for the same reason.
         */
        @get:JvmName("getIsDel")
        @set:JvmName("setIsDel")
        var isDel: Int? = null //1 目标还在
    }
}
