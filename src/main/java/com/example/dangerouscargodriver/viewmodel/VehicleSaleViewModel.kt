package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 车辆售卖：只装着卖车信息、买车信息两个 VehicleFragment，列表的请求在它们各自的 VehicleViewModel 里
 */
class VehicleSaleViewModel : BaseViewModel()
