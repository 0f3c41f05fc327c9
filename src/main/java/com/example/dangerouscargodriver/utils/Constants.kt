/*
 * Holds the two string markers "start" and "end"; there is no logic.
 */
package com.example.dangerouscargodriver.utils

/**
 * 按坐标取区域时的起点、终点标记
 */
object Constants {
    const val StartType = "start"
    const val EndType = "end"
}
