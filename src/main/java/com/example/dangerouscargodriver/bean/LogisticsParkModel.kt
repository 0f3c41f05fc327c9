/*
 * Groups three nullable paginated lists for a logistics park: companies, sg entries and trucks,
 * each wrapped in BasePagination.
 */
package com.example.dangerouscargodriver.bean

import com.example.dangerouscargodriver.net.BasePagination

class LogisticsParkModel {
    var company_list:BasePagination<LogisticsParkCompanyModel>? = null
    var sg_list:BasePagination<LogisticsParkSgModel>? = null
    var truck_list:BasePagination<LogisticsParkTruckModel>? = null
}
