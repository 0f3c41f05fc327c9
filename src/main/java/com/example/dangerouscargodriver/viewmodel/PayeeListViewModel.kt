package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 收款人列表弹窗：只展示调用方给的订单或报销单，不请求接口
 */
class PayeeListViewModel : BaseViewModel()
