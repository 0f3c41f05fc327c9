package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 发货模板：contract, loading/discharge addresses and cargo saved for reuse.
 */
class SgTemplateModel : Serializable {
    var sg_template_name: String? = null //模板名称
    var contract_id: Int? = null
    var contract_name: String? = null
    /**
     * Only the first entry is read when a template is applied.
     */
    var address_info: ArrayList<AddressModel>? = null
    /**
     * goods_id and sg_class_id are Strings here but Ints in ContractModel; convert them when
     * copying.
     */
    var goods_id: String? = null //危险货物id
    var sg_name: String? = null //危险货物名称
    var sg_class_id: String? = null
    var sg_class_name: String? = null
    var sg_weight: String? = null //重量
    var sg_volume: String? = null //体积
}
