package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 银行信息（卡号与名称）；the resume screen also reuses it as an id/name pair for picked cities.
 */
class BankInfo : Serializable {
    /**
     * Both fields are plain strings and may be null.
     */
    var bank_card: String? = null
    var bank_name: String? = null
}
