package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 智能托运：从一段文字识别出的货源
 */
class SgDataDiscern : Serializable {
    var info: ArrayList<InfoX>? = null
    /**
     * Copied onto every InfoX, so one value applies to all entries.
     */
    var time: Int? = null //工期，复制到每条 info 的 installTime
    var phone: String? = null //文字里的联系电话
}
