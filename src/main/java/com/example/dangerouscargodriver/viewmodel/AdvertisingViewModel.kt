package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 广告页：广告的数据由启动页带来，倒计时与跳转都在页面里，这里没有请求
 */
class AdvertisingViewModel : BaseViewModel()
