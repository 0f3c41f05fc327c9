package com.example.dangerouscargodriver.bean

import android.view.View
import java.io.Serializable

/**
 * 当前登录用户的信息（AppViewModel.mUserInfo / UserInfoController 保存的用户）
 *
 * baseInfo, roleInfo and roleInfo.company are non-null because some callers read them without
 * `?.`; they default to empty objects, so a payload without them reads as "no name, no role, not
 * settled". Gson can still write an explicit JSON null into them, so the helpers below use `?.`.
 */
class UserInfo : Serializable {
    var baseInfo: BaseInfo = BaseInfo()
    var roleInfo: RoleInfo = RoleInfo()
    /**
     * Unlike baseInfo and roleInfo, settled has no default object and must be read with ?.
     * everywhere.
     */
    var settled: Settled? = null

    /**
     * 线上支付渠道：only 1 allows online payment; null or any other value means offline only.
     */
    var onlinePaymentChannel: Int? = null

    /**
     * Name shown in the user header: the staff name inside a company, otherwise the real name,
     * and the phone number when there is neither a real name nor a company.
     */
    val name: String?
        get() {
            // Company membership is read first because it decides between staff_name and realName
            // below.
            val coId = roleInfo?.company?.coId
            return when {
                // The phone fallback needs both to be empty. A company user without realName goes
                // to the next branch instead.
                baseInfo?.realName.isNullOrEmpty() && coId.isNullOrEmpty() -> baseInfo?.phone
                // Inside a company, staff_name wins even over realName, and it may itself be null.
                !coId.isNullOrEmpty() -> roleInfo?.staff_name
                else -> baseInfo?.realName
            }
        }

    /**
     * Visibility of the role label: GONE for an ordinary user (accountType "1") or when there is
     * no role name to show, VISIBLE otherwise.
     */
    fun accountTypeVorG(): Int {
        // Either test alone hides the label, so a non-ordinary account with an empty role name is
        // hidden too.
        return if (roleInfo?.accountType == "1" || roleInfo?.roleNameParenthesis.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Visibility of the company name: VISIBLE only when the company has a non-empty name.
     */
    fun companyNameVorG(): Int {
        return if (roleInfo?.company?.companyName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * 用户基本信息
     */
    class BaseInfo : Serializable {
        var uid: String? = null
        var realName: String? = null //实名认证姓名，为空表示未实名
        var phone: String? = null
        var headPic: String? = null

        /**
         * 是否已实名认证：true when a real name is on record, the same test the other screens use.
         */
        val certificationState: Boolean
            get() = !realName.isNullOrEmpty()

        /**
         * 脱敏手机号：an 11-digit number shows as e.g. "138****5678"; any other value is returned
         * unchanged.
         */
        val phoneDispose: String?
            get() {
                val p = phone ?: return null
                // Example: "13812345678" keeps indices 0-2 and 7-10, giving "138****5678". A 10-
                // or 12-digit value passes through unmasked.
                return if (p.length == 11) p.substring(0, 3) + "****" + p.substring(7) else p
            }
    }

    /**
     * 用户当前角色信息
     */
    class RoleInfo : Serializable {
        var roleId: String? = null
        var accountType: String? = null //账号类型 "1" 普通用户
        var roleNameParenthesis: String? = null //带斜杠括号的角色名
        var staff_id: String? = null
        var staff_name: String? = null
        /**
         * Non-null default so callers can reach company.coId without a null check on company
         * itself.
         */
        var company: Company = Company()
        var truck: Truck? = null
        var truckTeam: TruckTeam? = null
    }

    /**
     * 所属企业
     */
    class Company : Serializable {
        var coId: String? = null
        var companyName: String? = null
        /**
         * Only 1 means settled. Null or any other value reads as not settled.
         */
        var isSettled: Int? = null //1 已入驻
    }

    /**
     * 绑定的车辆
     */
    class Truck : Serializable {
        var tid: String? = null
    }

    /**
     * 所属车队
     */
    class TruckTeam : Serializable {
        var teamId: String? = null
        var teamName: String? = null
    }

    /**
     * 入驻申请信息
     */
    class Settled : Serializable {
        var auditId: String? = null
        var auditStatus: String? = null //"1"、"2" 已提交入驻申请
    }
}
