/*
 * This is the success screen shown after dispatching to a carrier. It reuses
 * DispatchSuccessActivity and changes only the message text.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.outside

import com.example.dangerouscargodriver.ui.activity.resource.dispatch.own.DispatchSuccessActivity

/**
 * 派给专线承运商成功
 */
class CarrierSuccessActivity : DispatchSuccessActivity() {
    override val content = "派单成功，已通知承运商安排车辆"
}
