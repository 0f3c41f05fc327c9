package com.example.dangerouscargodriver.bean.address

/**
 * 地区选择器返回的省、市、区
 */
class ProvinceModel : AddressBean()
