package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * Serializable, so an order can be passed whole between screens in a Bundle or Intent.
 */
class BaseInfo : Serializable {
    var order_id: Int? = null
    var order_number: String? = null
    var create_user_name: String? = null
    var create_time: String? = null
    var complete_time: String? = null
    var failure_time: String? = null
    var order_type: Int? = null
    var shipper_carrier: Int? = null//发货方 0发货方 1承运方
    var waybill: String? = null// 运单地址
    var receipt: String? = null //回执单
    /**
     * Unlike the nullable ids, this defaults to -1, meaning no receipt is required until the
     * server says otherwise.
     */
    var is_receipt: Int = -1// 是否上传回执单 0否 1是 -1不接要回执单
    var contract_name: String? = null //合同名称
    var is_self = 0 //是否托运本人
    var sg_id: Int? = null
    var sg_name: String? = null
    var sg_number: String? = null
    var sg_weight: String? = null
    var sg_add_way: Int? = null //0 搜索添加 1 拍照添加
    var msds_id: String? = null 
    var sg_class_id: Int? = null//危化品类别id
    var sg_create_time: String? = null 
    var creator_contact: String? = null 
    var creator_phone: String? = null//托运人手机号
    var sg_contact: String? = null  //收货人
    var sg_contact_phone: String? = null//收货人手机号
    var remark: String? = null  //备注
    var load_start_time: String? = null
    var load_end_time: String? = null//装货时间（截止时间）
    var unload_start_time: String? = null//卸货时间（开始时间）
    var unload_end_time: String? = null//卸货时间（截止时间）
    var receipt_refuse_reason: String? = null  
    var sg_class_icon: String? = null
    var sg_class_name: String? = null
    var desc: String? = null //运输指导
    var tag: ArrayList<SgTagTextColor>? = null
    var sg_contact_avatar: String? = null//收货人头像
    var hits: Int? = null
    var order_approval_staff_name: String? = null // 指派人姓名
    var order_pay_staff_name: String ? = null// 保险经办人姓名
    var order_approval_staff: Int? = null// 指派人id
    var order_pay_staff: Int? = null// 保险经办人id
    /**
     * The status arrives as a string, so compare it with "0" to "4" rather than with numbers.
     */
    var assistance_info_audit_status: String? = null//0 未填写（未设置过运输安保措施）1 审核中，2 被驳回（审核不通过），3 审核通过（审核通过的安保措施），4 未发布
    /**
     * Split on ";" to list each rejection reason separately.
     */
    var assistance_info_audit_msg: String? = null //审核不通过原因（多个原因以;分隔）
    var assistance_enter_way: Int? = null//负责人选择护卫人员的方式：1 导入链接邀请码 2 进入平台邀请码
    var assistance_driver_enter: String? = null // 护卫驾驶员信息：导入链接填写后转来的驾驶员id，或进入平台时驾驶员填写的资料
    var current_user_type: Int? = null // 驾驶员与保险公司上下游关系(0 无关系、 1存在承运关系、2进车企业为承运方、3 发货方存在同一下游承运方、 4 运输方护卫资料驾驶员身份(调用添加保司接口填写资料)、5 普通托运人 6 解散公司类别不符)
    /**
     * Defaults to 2, so the pre-driving reminder stays off unless the payload turns it on.
     */
    var order_remind_before_driving: Int = 2// 是否开启司机开车前确认提醒 1开启，2关闭

    /**
     * Defaults to 0, meaning contact data is shown in full unless the server asks for masking.
     */
    var desensitization: Int = 0// 0 显示 1 脱敏
    var similar_num: Int? = null//批量生成口令的个数
    var truck_class_id: String? =null//团队车类型
    var truck_class_name: String? =null
}
