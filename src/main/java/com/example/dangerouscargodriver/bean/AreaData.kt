package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 智能发货识别出的一个区域：id 为 "省-市-区[-街道]"，name 为空格连接的名称
 */
class AreaData(
    var id: String? = null,
    var name: String? = null,
) : Serializable
