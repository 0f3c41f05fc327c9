package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 轮播图/广告位，也用作分享链接（getAppletWebUrl 的 url）
 */
class BannerModel : Serializable {
    var banner_id: Int? = null
    var pic: String? = null
    var jump_type: Int? = null //1 网页 2 车企详情 3 活动详情 4 求职列表 5 车辆详情 6 商城详情 7 健康评估
    /**
     * Read it according to jump_type: a web address for 1, otherwise a target id.
     */
    var value: String? = null //网页地址或跳转目标id
    var url: String? = null
}
