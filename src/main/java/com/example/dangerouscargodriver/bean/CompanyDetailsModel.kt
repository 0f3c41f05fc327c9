/*
 * Serializable company profile from the platform lookup, with nested District, Category and
 * DangerClass types for its lists, and a message and service phone for companies already settled
 * in.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 按名称或id查询到的平台企业信息；已入驻时带提示语与客服电话
 */
class CompanyDetailsModel : Serializable {
    var coId: Int? = null
    var companyType: Int? = null
    var companyTypeName: String? = null
    /**
     * This list allows null elements, so each entry may need a null check.
     */
    var district: ArrayList<District?>? = null //省、市、区
    var dangerClass: ArrayList<DangerClass>? = null //危险性质
    var alliance: Int? = null //联盟身份：1 联创股东 2 联盟股东 3 联盟成员
    var msg: String? = null
    var kf_phone: String? = null //客服电话
    var companyName: String? = null
    var logo: String? = null
    var address: String? = null //详细地址（省市区在 district）
    /**
     * Coordinates arrive as strings and must be parsed before use.
     */
    var lat: String? = null
    var lng: String? = null
    var distance: String? = null //与查询位置的距离，km
    /**
     * Elements here may also be null, unlike the entries in goodsClass.
     */
    var businessCategory: ArrayList<Category?>? = null //仓储、运输企业的经营类别
    var goodsClass: ArrayList<Category>? = null //化工企业的经营范围

    /**
     * 一级区域
     */
    class District : Serializable {
        var id: String? = null
        var name: String? = null
    }

    /**
     * 一种经营类别或经营范围
     */
    class Category : Serializable {
        var id: String? = null
        var name: String? = null
    }

    /**
     * 选中的一种危险性质，id 对应 SgClass.class_id
     */
    class DangerClass : Serializable {
        /**
         * The id here is an integer, while CompanySettledBean's DangerClass uses a string id.
         */
        var id: Int? = null
        var name: String? = null
    }
}
