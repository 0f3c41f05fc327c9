/*
 * One MSDS section: a title plus its name-value items; this class is not Serializable.
 */
package com.example.dangerouscargodriver.bean

/**
 * MSDS 的一节：节标题与该节的各项（名称-内容）
 */
class AttributeModel {
    var title: String? = null
    var child: ArrayList<NameValueModel>? = null
}
