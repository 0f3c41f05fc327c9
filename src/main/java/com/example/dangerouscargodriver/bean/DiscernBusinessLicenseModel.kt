/*
 * Holds business-license details as nullable Strings, such as dates, unit name, address and
 * business scope, plus imageUrl for the license image. Unlike the Serializable beans here, it
 * implements no interface.
 */
package com.example.dangerouscargodriver.bean

class DiscernBusinessLicenseModel {

    var CLRQ //成立日期
            : String? = null
    var DJJG: String? = null
    var DWMC //单位名称
            : String? = null
    var DZ //地址
            : String? = null
    var FR //法人
            : String? = null
    var HZRQ //核准日期
            : String? = null
    var JYFW //经营范围
            : String? = null
    var LX: String? = null
    var SHXYDM: String? = null
    var SSZB //所属组别
            : String? = null
    var SWDZH: String? = null
    var YXQ //有效期
            : String? = null
    var YXQQSRQ: String? = null
    var ZCZB: String? = null
    var ZZBH: String? = null
    var ZZXS //证照序列号
            : String? = null
    var imageUrl //营业执照路径
            : String? = null
}
