package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 搜索命中片段：one part of a field's text, with hit == 1 when the part matches the search
 * keyword.
 */
class ValueHit : Serializable {
    var value: String? = null
    /**
     * Any value other than 1, including null, marks a non-matching part.
     */
    var hit: Int? = null //1 命中
}
