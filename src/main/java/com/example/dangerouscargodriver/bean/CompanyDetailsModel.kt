package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 按名称或id查询到的平台企业信息；已入驻时带提示语与客服电话
 */
class CompanyDetailsModel : Serializable {
    var coId: Int? = null
    var companyType: Int? = null
    var companyTypeName: String? = null
    var district: ArrayList<District?>? = null //省、市、区
    var dangerClass: ArrayList<DangerClass>? = null //危险性质
    var alliance: Int? = null //联盟身份：1 联创股东 2 联盟股东 3 联盟成员
    var msg: String? = null
    var kf_phone: String? = null //客服电话

    /**
     * 一级区域
     */
    class District : Serializable {
        var id: String? = null
        var name: String? = null
    }

    /**
     * 选中的一种危险性质，id 对应 SgClass.class_id
     */
    class DangerClass : Serializable {
        var id: Int? = null
    }
}
