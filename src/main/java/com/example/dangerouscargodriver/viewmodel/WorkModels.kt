/*
 * Plain data holders with no behaviour, shared by the work tab, the wallet and order dialogs.
 * WorkViewModel builds WorkSgListModel and PromptPageStatusResult from its replies. The
 * Serializable classes can be put in an Intent or Bundle to pass between screens.
 */
package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.bean.AllianceMemberModel
import com.example.dangerouscargodriver.bean.ManageToolModel
import com.example.dangerouscargodriver.bean.MatchingTruckSourceModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.bean.SettledSuccessPromptModel
import com.example.dangerouscargodriver.bean.SgDetailBean
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.bean.TruckSourceModel
import java.io.Serializable

/**
 * 工作台、钱包、订单弹窗的 ViewModel 与接口共用的数据
 */

/**
 * 工作台订单卡片：进行中的订单，和附近货源/车源的提示语
 */
class WorkSgListModel {
    /**
     * getSgList leaves both fields null when its order request fails. When only the prompt request
     * fails, recommendedArray alone is null.
     */
    var mOrderList: ArrayList<OrderListBean>? = null
    var recommendedArray: ArrayList<String>? = null //带 html 的提示语，含“货源”的是货源提示
}

/**
 * 引导提示页的查询结果，连同发起查询的订单
 */
class PromptPageStatusResult(
    val promptType: Int,
    val status: Int, //0 未提示过
    val item: OrderListBean?
)

/**
 * 上传的一张磅单（updateOrderStatus 2041 的 receipt_list）
 */
class Receipt : Serializable {
    var receipt: String? = null //磅单图片
    var receipt_truck_no: String? = null
    var receipt_unload_weight: String? = null //卸货重量（吨）
}

/**
 * 入驻成功页的数据
 */
class EnterSuccessfulModel {
    var mSettledSuccessPromptModel: SettledSuccessPromptModel? = null
    var mSgListBeanList: ArrayList<SgListBean>? = null
    var mAllianceMemberModelList: ArrayList<AllianceMemberModel>? = null
}

/**
 * 发布成功页推荐的数据：车源、货源、招聘、联盟企业
 */
class CarCorporationModel {
    /**
     * Each list may be null on its own, so a page showing them must check each one separately.
     */
    var truckSourceModelList: ArrayList<MatchingTruckSourceModel>? = null
    var mSgListBeanList: ArrayList<SgListBean>? = null
    var mRecruitModelList: ArrayList<RecruitModel>? = null
    var allianceMemberModelList: ArrayList<AllianceMemberModel>? = null
}

/**
 * 分享到朋友圈：小程序地址和它对应的货源或车源
 */
class AppletWebUrlRelease {
    var link: String? = null
    var mSgDetailBean: SgDetailBean? = null
    var mTruckSourceModel: TruckSourceModel? = null
}

/**
 * 使用指南：货主、车主、管理工具三组
 */
class HelpGuideModel : Serializable {
    /**
     * Null when no guide came back; the three groups inside are each optional as well.
     */
    var list: HelpGuideList? = null

    class HelpGuideList : Serializable {
        var cargo_owner: ArrayList<ManageToolModel>? = null
        var trucker: ArrayList<ManageToolModel>? = null
        var manage_tool: ArrayList<ManageToolModel>? = null
    }
}

/**
 * 连连钱包开户状态
 */
class AcctStatusModel : Serializable {
    var user_account_no: String? = null
    var user_account_name: String? = null
    var user_account_status: Int? = null //1 审核中 2 未通过 3 已开户 4 待验证打款金额
    var linked_acctno: String? = null //绑定的对公银行卡号
    var linked_bank_name: String? = null
}

/**
 * 支付短信验证码已发送
 */
class PayMsgModel : Serializable {
    var phone: String? = null //接收验证码的手机号
    var valNum: String? = null //识别码
}

/**
 * 订单配置：可以自己给自己派单的角色
 */
class OrderAppointPermissionModel : Serializable {
    var role_id: String? = null
    var role_name: String? = null
}

/**
 * 订单配置：出车前提醒
 */
class RemindBeforeDrivingModel : Serializable {
    var is_check: Int? = null //1 开启 2 关闭
}
