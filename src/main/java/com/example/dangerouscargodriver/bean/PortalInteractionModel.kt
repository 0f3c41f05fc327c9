/*
 * Serializable data class for one interaction record; comment_list nests more instances of the
 * same type, so a record and its replies serialize together.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

data class PortalInteractionModel (
    var interaction_id: Int?=null,
    var head_pic: String?=null,
    var username: String?=null,
    var username1: String?=null,
    var alliance_level: String?=null,
    var username1_alliance_level: String?=null,
    var alliance_name: String?=null,
    var content: String?=null,
    var create_time: String?=null,
    var comment_count: Int?=0,
    var comment_list: ArrayList<PortalInteractionModel>?=null,
    var index: Int?=null
) : Serializable{

}
