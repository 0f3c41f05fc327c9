package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 我的附近：两个页签各自用 WorkViewModel 取数据，页面本身不请求接口
 */
class RecommendedViewModel : BaseViewModel()
