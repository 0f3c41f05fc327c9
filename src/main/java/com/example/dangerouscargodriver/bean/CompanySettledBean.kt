/*
 * Serializable settlement application record used to refill the application form. Nested District
 * and DangerClass types hold the picked regions and hazard types. Most fields are nullable, but a
 * few start with non-null defaults.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 入驻申请记录（getCompanySettled），回显到入驻表单
 */
class CompanySettledBean : Serializable {
    var auditId: String? = null
    /**
     * Declared non-null with an empty default; since the class has a no-arg constructor, a key
     * missing from the JSON keeps that default.
     */
    var companyType: String = ""
    var companyTypeName: String? = null
    var companyName: String? = null
    var companyDesc: String? = null
    /**
     * Defaults to an empty list, so a missing key yields an empty list rather than null;
     * contactList behaves the same way.
     */
    var district: ArrayList<District> = ArrayList() //省、市、区
    var address: String? = null
    var contactList: ArrayList<CompanyContactModel> = ArrayList()
    /**
     * Unlike district and contactList, this field stays null when the key is absent.
     */
    var danger_class: ArrayList<DangerClass>? = null //危险性质
    var logo: String? = null
    var businessLicense: String? = null
    var roadTransportPermit: String? = null
    var dangerousChemicalsPermit: String? = null
    var legalPerson: String? = null
    var legalPersonIdcard: String? = null //法人身份证号
    var legalPersonIdcard1: String? = null //身份证国徽面
    var legal_personIdcard2: String? = null //身份证人像面
    var legalPersonLogId: String? = null //人脸核验记录id
    var registered_capital: String? = null
    var credit_code: String? = null
    var registration_authority: String? = null
    var date_of_establishment: String? = null
    var business_license_term: String? = null
    var business_license_type_of_enterprise: String? = null
    var business_license_scope_of_business: String? = null

    /**
     * 一级区域
     */
    class District : Serializable {
        var id: String? = null
        var name: String? = null
    }

    /**
     * 选中的一种危险性质，id 为 SgClass.class_id 的字符串
     */
    class DangerClass : Serializable {
        /**
         * The id here is a string, unlike the integer id in CompanyDetailsModel.DangerClass.
         */
        var id: String? = null
    }
}
