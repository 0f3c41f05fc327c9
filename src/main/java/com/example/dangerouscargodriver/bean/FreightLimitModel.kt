/*
 * Holds two nullable freight bounds; callers must handle a missing bound.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 运费的上下限（元），发布货源、车源时检查
 */
class FreightLimitModel : Serializable {
    var min_freight: Double? = null
    var max_freight: Double? = null
}
