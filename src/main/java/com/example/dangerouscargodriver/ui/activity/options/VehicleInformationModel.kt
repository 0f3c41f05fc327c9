/*
 * Plain holder for the vehicle selections made on one confirm; the weight starts at 0.0 rather
 * than null.
 */
package com.example.dangerouscargodriver.ui.activity.options

import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass

class VehicleInformationModel {
    var mTruckClass: TruckClass? = null
    var mSgClass: ArrayList<SgClass>? = null
    var mWeight: Double? = 0.0
}
