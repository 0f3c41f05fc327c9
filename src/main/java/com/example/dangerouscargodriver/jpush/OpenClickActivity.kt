/*
 * Handles a tap on a push notification and then finishes on every path. If no running task has
 * MainActivity as its base, it starts MainActivity with the original extras and finishes.
 * Otherwise it parses the JMessageExtra JSON, takes its n_extras object as a PushOpenClickModel,
 * and routes on native_or_web. A value of 1 opens an in-app screen chosen by native_url, 2 opens
 * WebActivity with a built address, and anything else only finishes.
 */
package com.example.dangerouscargodriver.jpush

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.GsonUtils
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.bean.PushOpenClickModel
import com.example.dangerouscargodriver.controller.UserInfoController
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.activity.successful.EnterSuccessfulActivity
import com.example.dangerouscargodriver.ui.fragment.home.InteractionDetailsActivity

import com.google.gson.reflect.TypeToken

class OpenClickActivity:FragmentActivity() {
    /**
     * Set in the routing branch of onCreate; it stays null when MainActivity had to be started
     * first.
     */
    private var mPushOpenClickModel: PushOpenClickModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logd("[JPUSH] onCreate-> ${intent?.extras?.getString("JMessageExtra")}")
        // Without a MainActivity-rooted task no routing happens here: MainActivity gets the
        // open_openClickActivity flag plus every original extra, so the same push data travels
        // with it.
        if (!activityInTask()) {
            logd("[JPUSH] 没有MainActivity先加")
            val mainIntent = Intent(this,MainActivity::class.java)
            mainIntent.putExtra("open_openClickActivity",true)
            val bundle = intent?.extras
            if (bundle != null){
                mainIntent.putExtras(bundle)
            }
            startActivity(mainIntent)
            finish()
            return
        } else {
            logd("[JPUSH] 有MainActivity")
            val mJMessage = intent?.extras?.getString("JMessageExtra")
            // A null or malformed JMessageExtra leaves mapInfo null; the missing n_extras then
            // yields a null model, which falls through to the final finish branch.
            val mapInfo: MutableMap<String, Any>? = GsonUtils.fromJson(
                mJMessage, object : TypeToken<Map<String, Any>>() {}.type
            )
            // n_extras arrives as a generic nested map, so it is written back to JSON and parsed
            // again to fill the typed model.
            val mPushOpenClickModel: PushOpenClickModel? = GsonUtils.fromJson(
                GsonUtils.toJson(mapInfo?.get("n_extras")),
                PushOpenClickModel::class.java
            )
            this.mPushOpenClickModel = mPushOpenClickModel
            // native_or_web 1 routes to a screen by native_url; an unmatched name starts nothing
            // but still reaches finish below.
            if (null != mPushOpenClickModel && null != mPushOpenClickModel.native_or_web && mPushOpenClickModel.native_or_web == 1) {
                when (mPushOpenClickModel.native_url) {
                    "go_EnterPlatformPersonalSuccessActivity" -> {
                        // 跳转个人入驻成功页
                        val intent = Intent(
                            BaseApplication.getAppContext(),
                            EnterPlatformPersonalSuccessActivity::class.java
                        )
                        intent.putExtra("special", "special")
                        startActivity(intent)
                    }

                    "go_InteractionDetailsActivity" -> {
                        val detailIntent = Intent(
                            BaseApplication.getAppContext(),
                            InteractionDetailsActivity::class.java
                        )
                        // Gson parses JSON numbers as Double; other values are parsed from their text
                        detailIntent.putExtra(
                            "id",
                            if (mPushOpenClickModel.value is Double) (mPushOpenClickModel.value as Double).toInt() else mPushOpenClickModel.value.toString().toDouble()
                                .toInt()
                        )
                        startActivity(detailIntent)
                    }

                    "go_EnterSuccessfulActivity" -> {
                        // 入驻成功页
                        val pay = Intent(
                            BaseApplication.getAppContext(),
                            EnterSuccessfulActivity::class.java
                        )
                        // accountType chooses the extra: "2" gives CORPORATION, "3"
                        // INDIVIDUALOWNER, and both "4" and "5" CHEMICALENGINEERING; null user
                        // info or any other value starts nothing.
                        val userInfo = UserInfoController.userInfo
                        when (userInfo?.roleInfo?.accountType) {
                            "2" -> {
                                pay.putExtra("type", EnterSuccessfulActivity.CORPORATION)
                                startActivity(pay)
                            }

                            "3" -> {
                                pay.putExtra("type", EnterSuccessfulActivity.INDIVIDUALOWNER)
                                startActivity(pay)
                            }

                            "4" -> {
                                pay.putExtra("type", EnterSuccessfulActivity.CHEMICALENGINEERING)
                                startActivity(pay)
                            }

                            "5" -> {
                                pay.putExtra("type", EnterSuccessfulActivity.CHEMICALENGINEERING)
                                startActivity(pay)
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
                // Runs after every native_url case, so the activity closes whether or not a screen
                // was started.
                finish()
            } else if (null != mPushOpenClickModel && null != mPushOpenClickModel.native_or_web && mPushOpenClickModel.native_or_web == 2) {
                //url
                val intent = Intent(
                    BaseApplication.getAppContext(),
                    WebActivity::class.java
                )
                // The address is the portal base plus web_url. When web_url_param is 1, a query is
                // appended with the current millis as v, the auth token, appType, the app version
                // and type.
                var mUrl = "https://freight-portal.example/" + mPushOpenClickModel.web_url
                if (null != mPushOpenClickModel && null != mPushOpenClickModel.web_url_param && mPushOpenClickModel.web_url_param == 1) {
                    mUrl =
                        ("https://freight-portal.example/" + mPushOpenClickModel.web_url + "?v=" + System.currentTimeMillis() + "&token=" + AuthController.Instance()
                            .token + "&appType=Android&version=4.7.10&type=6")
                }
                intent.putExtra("Url", mUrl)
                startActivity(intent)
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * Only logs. getIntent is not replaced and onCreate's routing is not repeated, so extras
     * delivered here are never routed.
     */
    override fun onNewIntent(intent: Intent?) {
        logd("[JPUSH] onNewIntent-> ${intent?.extras?.getString("JMessageExtra")}")
        super.onNewIntent(intent)
    }

    /**
     * Asks for up to Int.MAX_VALUE running tasks and returns true as soon as any task's base
     * activity class name equals MainActivity's; the loop variable reuses the name
     * activityManager.
     */
    private fun activityInTask():Boolean{
        val activityManager = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val tasksInfo = activityManager.getRunningTasks(Int.MAX_VALUE)
        var flag = false
        for (activityManager in tasksInfo) {
            val baseActivity = activityManager.baseActivity
            if (baseActivity?.className == MainActivity::class.java.name) {
                flag = true
                break
            }
        }
        return flag
    }
}
