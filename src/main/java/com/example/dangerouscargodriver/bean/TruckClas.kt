package com.example.dangerouscargodriver.bean

import com.dlc.dlctreeselector.model.DlcTree
import java.io.Serializable

/**
 * 智能托运识别结果里的所需车型，可在选择弹窗里选
 */
class TruckClas : DlcTree(), Serializable {
    var id: Int? = null //车型id

    override fun toChildDlcTree(): Any? {
        return null
    }
}
