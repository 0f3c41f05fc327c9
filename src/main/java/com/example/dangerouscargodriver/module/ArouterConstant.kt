package com.example.dangerouscargodriver.module

/**
 * ARouter 路由地址
 */
object ArouterConstant {
    /**
     * 车队详情
     */
    const val MotorcadeDetailActivity = "/motorcade/MotorcadeDetailActivity"
}
