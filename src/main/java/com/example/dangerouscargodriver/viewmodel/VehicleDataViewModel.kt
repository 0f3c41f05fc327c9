package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 车辆运营数据（VehicleDataFragment）：数据由车辆详情页传入，不单独请求
 */
class VehicleDataViewModel : BaseViewModel()
