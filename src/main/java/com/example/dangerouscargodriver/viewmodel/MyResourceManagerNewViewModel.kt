package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 货源管理：三个状态页签各自取数据，页面本身不请求接口
 */
class MyResourceManagerNewViewModel : BaseViewModel()
