/*
 * Branch node for the DlcTree selector. It is a titled group whose children are the SgClass items
 * in list, and toString returns title or an empty string.
 */
package com.example.dangerouscargodriver.bean

import com.dlc.dlctreeselector.model.DlcTree

import java.io.Serializable

/**
 * @class name：com.example.dangerouscargodriver.bean
 */
class TreeClass() : DlcTree(), Serializable {
    var list: java.util.ArrayList<SgClass>? = null
    var title: String? = null

    override fun toString(): String {
        return title ?: ""
    }

    override fun toChildDlcTree(): Any?{
        return list
    }
}
