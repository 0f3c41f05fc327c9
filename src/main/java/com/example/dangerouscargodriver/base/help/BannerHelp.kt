/*
 * Turns a tapped splash or popup ad, or a banner, into an activity launch chosen by its jump_type
 * code. The value field is passed on as a URL or as an id extra. Both methods share codes 1 to 6,
 * and banners add code 7. A null model or an unmatched code launches nothing. Banner taps other
 * than the browser code also report the banner id through setBrowseCount after starting the
 * screen.
 */
package com.example.dangerouscargodriver.base.help

import android.content.Context
import android.content.Intent

import com.example.dangerouscargodriver.getAppViewModel
import com.example.dangerouscargodriver.bean.BannerModel
import com.example.dangerouscargodriver.bean.SplashAdModel
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.health.HealthAssessmentActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.JobWantedActivity
import com.example.dangerouscargodriver.ui.fragment.home.InteractionDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.MallDetailsActivity
import com.example.dangerouscargodriver.ui.fragment.home.VehicleDetailsActivity
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty

import kotlin.text.toIntOrNull

class BannerHelp {

    /**
     * 开屏，首页弹框(广告)跳转
     */
    fun popupAdClick(context: Context, data: SplashAdModel?) {
        // Null data makes jump_type null, which matches no branch.
        when (data?.jump_type) {
            //跳转浏览器
            1 -> {
                if (DlcTextUtils().isNotEmpty(data.value)) {
                    context.startActivity(Intent(context, WebActivity::class.java).apply {
                        // The query string is appended to value as it stands; for ad_id 5 it
                        // starts with ?type=11&ad_id=5, and the token parameter is added last only
                        // when a token exists.
                        var url =
                            data.value + "?type=11&ad_id=${data.ad_id}&version=4.7.10&appType=Android&eventName=resubmit"
                        if (dlcIsNotEmpty(AuthController.Instance().getToken())) {
                            url += "&token=${AuthController.Instance().getToken()}"
                        }
                        // The key here is capitalised, unlike the url extra used for banners.
                        putExtra("Url", url)
                    })
                }
            }
            //车企详情页
            2 -> {
                if (dlcIsNotEmpty(data.value)) {
                    context.startActivity(Intent(context, CompanyNewDetailsActivity::class.java).apply {
                        // toIntOrNull yields null for text that isn't a whole number, so the extra
                        // is then null rather than the call failing.
                        putExtra("co_id", data.value?.toIntOrNull())
                    })
                }
            }
            //统用活动详情页-上传报名信息
            3 -> {
                // Unlike codes 1 and 2, no emptiness check is made before launching.
                context.startActivity(Intent(context, InteractionDetailsActivity::class.java).apply {
                    putExtra("id", data.value?.toIntOrNull())
                })
            }
            //求职列表页
            4 -> {
                context.startActivity(Intent(context, JobWantedActivity::class.java).apply {
                    // This screen takes the id as a String rather than an Int.
                    putExtra("id", data.value.toString())
                })
            }
            //车辆详情
            5 -> {
                context.startActivity(Intent(context, VehicleDetailsActivity::class.java).apply {
                    putExtra("id", data.value?.toIntOrNull())
                })
            }
            //商城详情页
            6 -> {
                context.startActivity(Intent(context, MallDetailsActivity::class.java).apply {
                    putExtra("goods_id", data.value?.toIntOrNull())
                })
            }
        }
    }


    fun bannerClick(context: Context, data: BannerModel?) {
        when (data?.jump_type) {
            //跳转浏览器
            1 -> {
                if (DlcTextUtils().isNotEmpty(data.value)) {
                    // Banner links open InvoiceActivity instead of WebActivity, and the token
                    // parameter is always appended, without the emptiness check used for ads.
                    context.startActivity(Intent(context, InvoiceActivity::class.java).apply {
                        putExtra(
                            "url",
                            data.value + "?banner_id=${data.banner_id}&appType=Android&version=4.7.10&token=${AuthController.Instance().getToken()}"
                        )
                    })
                }
            }
            //车企详情页
            2 -> {
                if (dlcIsNotEmpty(data.value)) {
                    context.startActivity(Intent(context, CompanyNewDetailsActivity::class.java).apply {
                        putExtra("co_id", data.value?.toIntOrNull())
                    })
                    // The count is recorded only after a launch and inside the emptiness check, so
                    // an empty company id records nothing.
                    getAppViewModel().setBrowseCount(data.banner_id)
                }
            }
            //统用活动详情页-上传报名信息
            3 -> {
                context.startActivity(Intent(context, InteractionDetailsActivity::class.java).apply {
                    putExtra("id", data.value?.toIntOrNull())
                })
                getAppViewModel().setBrowseCount(data.banner_id)
            }
            //求职列表页
            4 -> {
                context.startActivity(Intent(context, JobWantedActivity::class.java).apply {
                    putExtra("id", data.value.toString())
                })
                getAppViewModel().setBrowseCount(data.banner_id)
            }
            //车辆详情
            5 -> {
                context.startActivity(Intent(context, VehicleDetailsActivity::class.java).apply {
                    putExtra("id", data.value?.toIntOrNull())
                })
                getAppViewModel().setBrowseCount(data.banner_id)
            }
            //商城详情页
            6 -> {
                context.startActivity(Intent(context, MallDetailsActivity::class.java).apply {
                    putExtra("goods_id", data.value?.toIntOrNull())
                })
                getAppViewModel().setBrowseCount(data.banner_id)
            }
            //健康评估页
            7 -> {
                // The only code that sends no extra; the value field is not read.
                context.startActivity(Intent(context, HealthAssessmentActivity::class.java))
                getAppViewModel().setBrowseCount(data.banner_id)
            }
        }
    }


}
