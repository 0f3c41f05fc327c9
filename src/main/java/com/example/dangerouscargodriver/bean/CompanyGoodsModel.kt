/*
 * Serializable product shown on a company's page: its id, name, image and detail text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业门户的一件产品
 */
class CompanyGoodsModel : Serializable {
    var goods_id: Int? = null
    var goods_name: String? = null
    var goods_image: String? = null
    var goods_detail: String? = null
}
