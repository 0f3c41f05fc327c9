/*
 * Plain name and value pair, both nullable, with data-class equality.
 */
package com.example.dangerouscargodriver.bean

data class NameValueModel(
    var name: String?,
    var value: String?
)
