/*
 * Receives JPush callbacks. A successful alias operation (error code 0) stores the returned alias
 * through MMKVUtils. A failed or null result posts the alias to eventViewModel.setAliasEvent so
 * observers can react. Tag results and notification clicks are only logged before deferring to the
 * base receiver.
 */
package com.example.dangerouscargodriver.jpush

import android.content.Context

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.ext.logd

/**
 * 极光自定义对外回调服务
 */
class VsijiMessageReceiver :JPushMessageReceiver(){
  val TAG: String = "[JPUSH]"

  /**
   * 设置别名结果监听
   */
  override fun onAliasOperatorResult(p0: Context?, p1: JPushMessage?) {
    logd("$TAG [onAliasOperatorResult] $p1")
    if(p1!=null && p1.errorCode==0){
      var alias=p1.alias
      MMKVUtils.setAlias(alias)
    }else{
      // This branch also runs when p1 is null, so the posted value can be null.
      eventViewModel.setAliasEvent.postValue(p1?.alias)
    }

  }
  override fun onTagOperatorResult(p0: Context?, p1: JPushMessage?) {
    super.onTagOperatorResult(p0, p1)
      logd("$TAG [JPushInterface.getAllTags]$p1")
  }

  override fun onNotifyMessageOpened(p0: Context?, p1: NotificationMessage?) {
    logd("$TAG [onNotifyMessageOpened] NotificationMessage 点击 -> $p1")
    logd("$TAG [onNotifyMessageOpened] notificationExtras -> ${p1?.notificationExtras}")
    super.onNotifyMessageOpened(p0, p1)
  }

}
