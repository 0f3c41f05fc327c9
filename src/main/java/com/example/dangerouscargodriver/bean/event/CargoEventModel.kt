/*
 * Bundles the cargo choices passed back from the cargo page: dangerous goods, goods class, and
 * weight and volume as text.
 */
package com.example.dangerouscargodriver.bean.event

import com.example.dangerouscargodriver.bean.HazardousGoodsModel
import com.example.dangerouscargodriver.bean.SgClass
import java.io.Serializable

/**
 * 货物信息回传（危险货物、货物分类、重量、体积）
 */
class CargoEventModel : Serializable {
    var goods: HazardousGoodsModel? = null //危险货物
    var sg_class: SgClass? = null //货物分类
    var sg_weight: String? = null //重量
    var sg_volume: String? = null //体积
}
