package com.example.dangerouscargodriver.base.livedata

import androidx.lifecycle.MutableLiveData

/**
 * 布尔值的 LiveData
 */
class BooleanLiveData : MutableLiveData<Boolean>()
