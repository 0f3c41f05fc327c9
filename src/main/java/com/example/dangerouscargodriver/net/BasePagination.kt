/*
 * Holds one paged response payload: the item counts, the generic result list of type T, and many
 * optional fields for particular screens, such as balances, savings types, partner-company and
 * staff lists, resume flags and hot banks. It is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.example.dangerouscargodriver.net

import com.example.dangerouscargodriver.bean.HotBankModel
import com.example.dangerouscargodriver.bean.SaveTypeModel

import java.io.Serializable

/**
 * 描    述：通用的分页管理类（一般用于下拉刷新上拉加载更多列表数据）
 */
class BasePagination<T> : Serializable {

    var co_count:Int = 0                     //公司总数
    var count: Int =0      //总条数
    var total:Int = 0                       //总页数
    var list: ArrayList<T>?=null   //数据结果集
    var total_avi_amt:String?=null
    var total_balance_amt:String?=null
    var user_account_froze_balance:String?=null
    var save_type_list:ArrayList<SaveTypeModel>?=null//储蓄方式
    var freight_sum:String?=null
    var add_power:Int?=0//0没字段 1创建员工 2添加合作公司
    var co_list:ArrayList<T>?=null//合作公司
    var staff_list:ArrayList<T>?=null//员工
    var title:String?=null
    var my_resume_count:Int?=null //是否完善信息 1.已有简历   0.没有简历
    var exists:Int?=null
    var my_resume_id:Int?=null
    var hot_list: ArrayList<HotBankModel>? = null   //热门银行
    var hot_count:Int?=null
    /**
     * Unlike the other amount strings, this field and the two below are non-null with an empty
     * default, so readers need no null check.
     */
    var amount:String=""
    var income:String=""
    var disburse:String=""
}
