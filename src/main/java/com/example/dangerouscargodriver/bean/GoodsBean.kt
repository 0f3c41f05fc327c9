/*
 * Both ids are strings here, unlike the Int ids in most of these beans.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 货源发布/编辑、企业入驻提交的返回：新货源id，需审核时带审核id
 */
class GoodsBean : Serializable {
    var sg_id: String? = null
    var audit_id: String? = null
}
