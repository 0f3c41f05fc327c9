package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 货源/车源大厅的侧边筛选框：选项由打开它的页面传入，筛选结果经 eventViewModel.sgSide 发回，不请求接口
 */
class SideViewModel : BaseViewModel()
