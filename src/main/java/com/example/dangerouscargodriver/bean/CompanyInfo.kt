/*
 * Holds one company's profile as nullable, serializable fields: text, counts, location, and nested
 * rule, image and class lists. coClassType maps the numeric co_class onto a CompanyClassName.
 * getShareCompany picks the image used when sharing the company.
 */
package com.example.dangerouscargodriver.bean

import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import java.io.Serializable
import java.util.ArrayList

class CompanyInfo : Serializable {
    var co_id: Int? = null
    var co_name: String? = null // 公司名称
    var logo: String? = null // 公司图标
    var co_level: Int? = null
    var truck_count: Int? = null
    var order_count: Int? = null
    var phone: String? = null
    var create_time: String? = null
    var alliance_level: Int? = null
    var alliance_name: String? = null // 公司等级
    var alliance_rule: ArrayList<AllianceModel>? =
        null // 等级权益
    var images: ArrayList<String>? = null // 公司图片
    var sg_class_name: String? = null
    var sg_class_list: ArrayList<SgClassListModel>? =
        null
    var co_desc: String? = null
    var province_name: String? = null
    var city_name: String? = null
    var town_name: String? = null // 市/区
    var address: String? = null // 公司地址
    var linear_distance: String? = null // 公司直线距离
    var cert_list: String? = null // 公司资质信息
    var lng: Float? = null // 经度
    var lat: Float? = null // 纬度
    var co_class: Int? = null // 公司分类（用于判断具体类型）
    var co_class_name: String? = null // 公司分类（类型字符串）
    var visits_count: Int? = null // 浏览量
    var goods_count: Int? = null // 货源数量
    var business_class_name: String? = null // 业务模式
    var business_scope_name: String? = null // 经营范围
    var storage_class_name: String? = null // 存储分类
    var approved_operation: String? =
        null
    var alliance_rule_msg: ArrayList<AllianceRuleMsgModel>? =
        null
    /**
     * The comment names only 1 and 2, and no method in this class reads the field.
     */
    var co_type: Int? = null // 1-顶部广告 2-推荐

    /**
     * Codes are checked in order: 9 gives STORAGEANDTRANSPORTATION, 10 or 11 gives
     * CHEMICALENGINEERING, 12 or 13 gives HAZARDOUSWASTE, and 235 gives MALLSERVICEPROVIDER. The
     * value 8, any other number and null all give TRANSPORTOFDANGEROUSGOODS. For example, co_class
     * 11 yields CHEMICALENGINEERING.
     */
    fun coClassType(): CompanyClassName {
        return if (co_class == 8) CompanyClassName.TRANSPORTOFDANGEROUSGOODS else if (co_class == 9) CompanyClassName.STORAGEANDTRANSPORTATION else if (co_class == 10 || co_class == 11) CompanyClassName.CHEMICALENGINEERING else if (co_class == 12 || co_class == 13) CompanyClassName.HAZARDOUSWASTE else if (co_class == 235) CompanyClassName.MALLSERVICEPROVIDER else CompanyClassName.TRANSPORTOFDANGEROUSGOODS
    }

    // 分享公司
    fun getShareCompany(): String {
        // Returns logo when dlcIsNotEmpty accepts it, otherwise a fixed default image URL, so
        // callers always get a non-null string.
        return if (logo.dlcIsNotEmpty()) logo!! else "https://cdn.company.example/image/Public/Images/upload/2339/2209/f732135ed2e5037460f57d3db33fd746.png"
    }
}
