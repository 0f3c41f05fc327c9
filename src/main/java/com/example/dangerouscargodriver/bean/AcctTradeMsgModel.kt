package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 线上支付弹窗的交易信息（EventViewModel.bankPaymentOnlineDialog 的载荷）；no field of it is read
 * in this tree yet.
 */
class AcctTradeMsgModel : Serializable
