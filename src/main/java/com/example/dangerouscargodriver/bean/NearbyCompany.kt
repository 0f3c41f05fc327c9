/*
 * Groups nearby companies into three nullable lists of PortalCompanyModel, one per category, and
 * implements Java Serializable so it can be serialized.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable
import java.util.ArrayList

class NearbyCompany : Serializable {

    var hazardous_medical_co: ArrayList<PortalCompanyModel>? = null

    var chemical_trade_co: ArrayList<PortalCompanyModel>? = null

    /**
     * 危险品仓储企业
     */
    var transport_storage_co: ArrayList<PortalCompanyModel>? = null


}
