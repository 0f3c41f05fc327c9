/*
 * Holds freight estimates with and without transit loss, plus commission, all kept as strings.
 */
package com.example.dangerouscargodriver.bean

class SgNettingFreightModel {
    var expected_freight: String ?=null //预计运费(不包含途损的运费)
    var expected_freight_netting: String ?=null// 预计运费（包含途损的运费）
    var comission: String ?=null //抽佣
}
