package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * Only a name and icon are carried here, with no id.
 */
class SgClassListModel:Serializable{
    /**
     * class_name : 轮胎罐车
     * class_icon :
     */
    //分类名称
    var class_name: String? = null
    //分类图标
    var class_icon: String? = null
}
