package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 测试界面的key
 */
data class TestKeyModel(var stringA: String, var intA: Int, var intB: Int) : Serializable
