package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 运力列表项（派单时可选的运力）
 */
class CapacityListModel : Serializable {
    var capacity_id: Int? = null //运力id
}
