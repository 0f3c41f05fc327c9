package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * Serializable, so field names and types form part of any saved or passed instance.
 */
class PaymentInfo : Serializable {
    /**
     * The Int codes default to -1, a value outside every listed code, so -1 means not yet set.
     */
    var payment_form: Int = -1//结算方式 1三方支付 2线下支付
    var is_paid: Int = -1//支付状态  1已支付  2未支付
    var payment_channel: Int = -1//支付通道
    var settlement_method: Int = -1//'结算选择 1单笔结算 2周结 3一口价(无要求)',
    var bank_account_id: String? = null//银行账户id
    var payment_account: String? = null//对公账户
    /**
     * Freight fields are held as strings, so any arithmetic on them needs parsing first.
     */
    var expected_freight_ton: String? = null//货物装车数量（吨）增加1位小数
    var freight_unit: String? = null
    var freight: String? = null
    var freight_final: String? = null

    var freight_netting: String? = null
    var commission_rate: String? = null
    /**
     * Whether commission_rate is a yuan amount or a percentage depends on this unit code.
     */
    var commission_unit: Int? = null//佣金单位 1元 2%

    var card_name: String? = null
    var card_num: String? = null
    var card_tel_no: String? = null
    var card_virlAcctNo: String? = null
    var payee_channel: Int? = null
    var payee_bank_account_id: String? = null
    var payment_qrCode: String? = null
    var aliPay_name: String? = null
    var aliPay_account: String? = null

    var payment_days:Int?=null //结算天数
    var account_period_start_time: String? = null//账期起始时间
    var account_period_cycle: Int? = null//账期周期  1周结 2月结  3较长期
    var last_payment_date:String?=null //上次结算日期
}
