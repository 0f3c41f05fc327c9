/*
 * Serializable nearby place with its distance in kilometres as text.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 企业周边的一个场所（交通、景区、配套）
 */
class CompanyAreaModel : Serializable {
    var name: String? = null
    var distance: String? = null //km
}
