/*
 * Data for the settling-in success page: company_data describes a company, its city's counts and
 * success cases; trucker_data describes an individual truck owner.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业入驻成功页的提示数据
 */
class SettledSuccessPromptModel : Serializable {
    var company_data: CompanyData? = null
    var trucker_data: TruckerData? = null

    /**
     * 入驻企业及其所在城市的统计
     */
    class CompanyData : Serializable {
        /**
         * Every count below is a nullable Int, so display code needs defaults.
         */
        var co_name: String? = null
        var co_number: Int? = null //第几家入驻
        var city_name: String? = null
        var tran_co_count: Int? = null //物流企业数
        var chem_co_count: Int? = null //化工企业数
        var waste_co_count: Int? = null //危废企业数
        var sg_count: Int? = null //可抢货源数
        var ts_count: Int? = null //可调动车源数
        /**
         * Each case is an image and a title.
         */
        var success_cases: ArrayList<SuccessCasesModel>? = null //成功案例
    }

    /**
     * 个人车主入驻：车牌号及第几名入驻
     */
    class TruckerData : Serializable {
        var truck_no: String? = null
        var trucker_number: Int? = null //第几名个人车主
    }
}
