/*
 * Holds the company-ownership status returned by a staff phone-number check.
 */
package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 按手机号查人员归属（checkStaffPhone）
 */
class DriverBankCardModel : Serializable {
    var is_own_company_staff: Int? = null //0 无归属企业 1 本企业人员 2 已归属其他企业
}
