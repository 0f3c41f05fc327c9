/*
 * Fixed Chinese prompt texts for form checks, grouped as person, company, image and cargo loading
 * places. They are plain constants with no logic, shown to the user as given.
 */
package com.example.dangerouscargodriver.utils

/**
 * 表单校验的提示文字
 */
object StringAPI {
    //人员
    const val STAFF = "请选择角色"
    const val NAME = "请输入姓名"
    const val NAMELen = "姓名限制在2-18字以内"
    const val NAMEErr = "姓名输入错误"
    const val CARDID = "请输入身份证号"
    const val CARDIDErr = "身份证号输入错误"
    const val PHONE = "请输入手机号"
    const val PHONELen = "手机号限制在11位"
    const val PHONEErr = "手机号输入错误"

    //企业
    const val CompanyEnterpriseNameErr = "企业名称输入错误"
    const val CompanyLegalPersonNameErr = "法人姓名输入错误"
    const val CompanyContactNameErr = "联系人姓名输入错误"
    const val CompanyBusinessLicense = "请上传营业执照"
    const val CompanyTransportationOperation = "请上传道路运输经营许可证"
    const val CompanyDangerousGoodsCertificate = "请上传危险化学品经营许可证"
    const val CARCorporateAddress = "请选择企业所在地"
    const val CARDetailedAddressErr = "详细地址输入错误"

    //图片
    const val FILESIZE = "图片大小不能超过20M"

    //发布货源：装卸地
    const val PublishResourceT = "请选择装货地"
    const val PublishResourceS = "请选择卸货地"
}
