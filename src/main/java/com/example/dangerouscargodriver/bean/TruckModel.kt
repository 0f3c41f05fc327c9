package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 车辆推广（车辆分布）列表和详情里的一辆车
 */
class TruckModel : Serializable
