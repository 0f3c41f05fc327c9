/*
 * Exposes the top-level appViewModel and eventViewModel values as plain functions for callers.
 */
package com.example.dangerouscargodriver

import com.example.dangerouscargodriver.base.viewmodel.AppViewModel
import com.example.dangerouscargodriver.base.viewmodel.EventViewModel

/**
 * 取 App 全局的 viewModel（函数写法）
 */
fun getAppViewModel(): AppViewModel = appViewModel

fun getEventViewModel(): EventViewModel = eventViewModel
