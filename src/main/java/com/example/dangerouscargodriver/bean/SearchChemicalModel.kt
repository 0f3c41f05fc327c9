/*
 * Holds one chemical search result as nullable properties, with nested NameValueModel and
 * AttributeModel lists that stay null when not set.
 */
package com.example.dangerouscargodriver.bean

class SearchChemicalModel {
    var un_code: String?=null
    var cn_name: String?=null
    var cn_alias: String?=null
    var msds_id: Int?=null
    var UN: String?=null
    /**
     * Property names are case-sensitive, so CAS and cas are two separate properties.
     */
    var CAS: String?=null
    var cas: String?=null
    var msds_info_id: Int?=null
    var class_name: String?=null
    var title: String?=null
    var icon: String?=null
    var child: ArrayList<NameValueModel>?=null
    var attribute: ArrayList<AttributeModel>?=null
    var hazard_category_name: String?=null
    var hazard_category_icon: String?=null

    var chemical_cn_name: String?=null
    var chemical_cn_alias: String?=null
    var chemical_en_name: String?=null
}
