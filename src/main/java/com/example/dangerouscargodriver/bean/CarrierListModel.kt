/*
 * Describes one carrier row: company, team, platform, contact and phone text, each with a matching
 * ValueHit list, plus a base freight and a dissolution status. MultiItemEntity lets a multi-type
 * adapter choose the row layout from itemType. Serializable lets the object travel through Intents
 * or Bundles.
 */
package com.example.dangerouscargodriver.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class CarrierListModel : Serializable,MultiItemEntity {
    var staff_id:Int? = null
    var carrier_id:Int? = null
    var carrier_type_id:Int? = null
    var carrier_type_name:String? = null
    var exist: Int = 0// 0 存在 1不存在
    var unit: Int = 0
    var clickType:Boolean = false
    //同行名称
    var company_name:String? = null
    var company_name_arr: ArrayList<ValueHit>? = null
    //团队名称
    var truck_team_id:Int? = null
    var truck_team_name:String? = null
    var truck_team_name_arr: ArrayList<ValueHit>? = null
    //互联网平台名称
    var team_name:String? = null
    var truck_no:String? = null
    var driver_user_role_id:String? = null //驾驶员ID
    var truck_class_name:String? = null //车辆类型
    var contact:String? = null //联系人
    var contact_arr: ArrayList<ValueHit>? = null
    var team_name_arr: ArrayList<ValueHit>? = null
    var phone_arr: ArrayList<ValueHit>? = null
    var phone:String? = null //电话
    var co_id:Int? = null

    var money: Double = 0.0 // 基础运费

    var carrier_status: String? = null// 解散状态：( 0；未解散，1；已解散、2；已收购 )

    /**
     * A null carrier_type_id maps to view type 0, so those rows share the layout registered for
     * type 0.
     */
    override val itemType: Int
        get() = carrier_type_id ?: 0
}
