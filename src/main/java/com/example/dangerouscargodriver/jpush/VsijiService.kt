/*
 * Empty JCommonService subclass that adds no behaviour of its own.
 */
package com.example.dangerouscargodriver.jpush

import cn.jpush.android.service.JCommonService

class VsijiService : JCommonService()
