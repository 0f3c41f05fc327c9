/*
 * Gathers everything a company portal shows: the CompanyInfo, plus paged lists of trucks,
 * interactions, recruitment, goods, routes and news. It also holds service, nearby-company,
 * region, invoice and sharing data. Every section is nullable, so a response may leave any of them
 * out.
 */
package com.example.dangerouscargodriver.bean

import com.example.dangerouscargodriver.net.BasePagination
import java.io.Serializable
import java.util.ArrayList

// 公司门户
class CompanyPortalInfo : Serializable {
    /**
     * Nested profile, whose own methods handle a missing logo and an unlisted class.
     */
    var company_info: CompanyInfo? = null
    var truck_list: BasePagination<CompanyTruckModel>? =
        null // 车辆列表
    var service_content: ArrayList<CompanyServiceModel>? =
        null // 公司服务
    var interact_list: BasePagination<CompanyInteractModel>? =
        null // 公司互动
    var recruit_list: BasePagination<RecruitModel>? = null
        // 公司招聘
    var nearby_company: NearbyCompany? = null // 周边公司
    var around_the_region: CompanyAroundTheRegion? =
        null // 本地区公司
    var goods_list: BasePagination<CompanyGoodsModel>? =
        null // 公司货源
    var routes_list: BasePagination<CompanyRoutesModel>? =
        null // 公司路线
    var news_list: BasePagination<CompanyNewsModel>? = null // 公司头条
    var invoice_detail: InvoiceDetailModel? = null // 发票信息
    var portal_qrcode: String? = null
    var today_sharing: Int? = null
    var sharing_tips: String? = null
}
