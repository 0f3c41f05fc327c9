package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 一个可选的分类项（货源类别、结算方式）
 */
class AttrListBean(
    var class_name: String? = null,
    var class_id: String? = null,
) : Serializable
