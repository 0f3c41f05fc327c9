/*
 * One cost field entry: an id, a title and an order_index.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

class CostModel : Serializable {

    var field_id: Int? = null
    var title: String? = null
    var order_index: Int? = null

}
