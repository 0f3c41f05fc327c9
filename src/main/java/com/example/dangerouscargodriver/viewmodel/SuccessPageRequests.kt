package com.example.dangerouscargodriver.viewmodel

import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel

/**
 * 发布成功页、入驻成功页并行加载用的请求：不弹加载框、不提示错误，
 * 失败时 Result 里是异常，调用方用 getOrNull() 取数据
 */

/**
 * 与货源（sg_id）匹配的车源
 */
suspend fun BaseViewModel.truckSourceHall(params: HashMap<String, Any?>) =
    runCatching { mApi.getMatchingTruckSource(getJsonRequestBody(params)) }

/**
 * 装货地（from_id）附近的货源
 */
suspend fun BaseViewModel.sgList(params: HashMap<String, Any?>) =
    runCatching { mApi.getSgDataList(getJsonRequestBody(params)) }

/**
 * 装货地（from_id）附近的货源
 */
@JvmName("sgListOf")
suspend fun sgList(viewModel: BaseViewModel, params: HashMap<String, Any?>) = viewModel.sgList(params)

/**
 * 城市（city_id）的招聘、求职（list_type）
 */
suspend fun BaseViewModel.recruitCorporation(params: HashMap<String, Any?>) =
    runCatching { mApi.getRecruitList(getJsonRequestBody(params)) }

/**
 * 入驻成功页的提示数据（town_id）
 */
suspend fun settledSuccessPrompt(viewModel: BaseViewModel, params: HashMap<String, Any?>) =
    runCatching { viewModel.mApi.settledSuccessPrompt(viewModel.getJsonRequestBody(params)) }
