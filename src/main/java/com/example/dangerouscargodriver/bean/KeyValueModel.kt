/*
 * Data class pairing a mutable string key with a mutable integer value.
 */
package com.example.dangerouscargodriver.bean

data class KeyValueModel(var key: String, var value: Int)
