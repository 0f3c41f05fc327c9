package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 员工详情：基本信息和证件
 *
 * baseInfo is non-null because callers read it without `?.`; it defaults to an empty object.
 */
class StaffDetailBean : Serializable {
    var baseInfo: BaseInfoDTO = BaseInfoDTO()
    var certInfo: CertInfoDTO? = null

    /**
     * 员工基本信息
     */
    class BaseInfoDTO : Serializable {
        /**
         * Non-null so callers can read it without a null check.
         */
        var staffId: String = "" //员工id
        var userRoleId: String? = null
        var submitId: Int? = null //待提交记录id
        var staff_name: String? = null
        var headPic: String? = null
        var roleName: String? = null
        /**
         * Codes are Strings, so compare with "33", "34" and "35", not with Ints.
         */
        var roleClass: String? = null //角色id "33"、"34" 运输司机 "35" 押运员
        var phone: String? = null
        var idCardNum: String? = null
        var companyName: String? = null
        /**
         * Only "3" and "4" are approved states; "1" is under review and "2" was rejected.
         */
        var staffStatus: String? = null //"1"审核中 "2"未通过 "3"空闲中 "4"运输中
        var audit_msg: String? = null //驳回理由
        var driving_age: String? = null //驾龄
        var truck_sort: String? = null //车辆类型id
        var truck_sort_name: String? = null
        var binded_tid: String? = null //绑定车辆id
        var binded_truckNo: String? = null
        /**
         * Check both 0 and null before treating this person as my carrier.
         */
        var carrierId: Int? = null //承运商id，0 或空表示不是我的承运商
    }

    /**
     * 员工证件照片
     */
    class CertInfoDTO : Serializable {
        var idCardFront: String? = null
        var idCardBack: String? = null
        var driver_license: String? = null //驾驶证
        var supercargoLicense: String? = null //押运证
        var danger_license: String? = null //危险品从业资格证
        var safety_officer_license: String? = null //安全员证
    }
}
