/*
 * An id and name pair; as a data class, it compares by both values.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

data class CoreAttr(var id: String?, var name: String?) : Serializable
