/*
 * Plain mutable holder for business licence fields; every field starts as an empty string, so an
 * unset item is never null.
 */
package com.example.dangerouscargodriver.viewmodel

/**
 * 服务商入驻提交的营业执照信息（识别结果或入驻记录回显），没有的项为空字符串
 */
class BusinessLicense {
    var registeredCapital: String = ""
    var creditCode: String = ""
    var registrationAuthority: String = ""
    var dateOfEstablishment: String = ""
    var businessLicenseTerm: String = ""
    var businessLicenseTypeOfEnterprise: String = ""
    var businessLicenseScopeOfBusiness: String = ""
}
