package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 托运人/发货方信息（选择客户时回传）；no field of it is read in this tree yet.
 */
class ShippersModel : Serializable
