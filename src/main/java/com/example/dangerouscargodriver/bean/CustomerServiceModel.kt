/*
 * Holds the customer-service link; unlike most beans here, it is not Serializable.
 */
package com.example.dangerouscargodriver.bean

class CustomerServiceModel {
    var kf_link: String? = null //客服地址
}
