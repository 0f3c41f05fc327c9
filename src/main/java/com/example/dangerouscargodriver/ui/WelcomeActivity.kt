/*
 * Launch screen that decides where the app goes first. On first install it only shows the privacy
 * dialog. Otherwise a countdown coroutine runs in lifecycleScope, and its tick callback asks the
 * view model for splash-ad settings. When ad_show is 1, the ad image is preloaded through Glide,
 * and the ad page opens with the ad data whether loading succeeds or fails. Any other value, or
 * the startMainActivity event, opens MainActivity instead. The screen closes itself in every case,
 * and the countdown job is cancelled in onDestroy.
 */
package com.example.dangerouscargodriver.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityWelcomeBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.advertising.AdvertisingActivity
import com.example.dangerouscargodriver.ui.dialog.PrivacyDialog
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.viewmodel.WelcomeViewModel

import android.graphics.drawable.Drawable

import kotlinx.coroutines.Job

/** 启动页Activity **/
class WelcomeActivity : BaseAmazingActivity<ActivityWelcomeBinding, WelcomeViewModel>(ActivityWelcomeBinding::inflate) {

    /**
     * 倒计时 Coroutine
     */
    var job: Job?=null

    override fun initView(savedInstanceState: Bundle?) {
        // No countdown starts on this path, so splashAd is not requested from this activity.
        if (SPUtil.isFirst()){//第一次安装提示隐私协议确保用户同意才可以继续使用
            PrivacyDialog().show(supportFragmentManager,"PrivacyDialog")
        }else{
            job=KtxFlowUtils.countDownCoroutines(1,{
                if (it==0) {
                    // Only the tick that reports 0 fetches the ad settings, so any earlier ticks
                    // do nothing.
                    mViewModel.splashAd()
                }
            },{},lifecycleScope)
            // Job.start() has no effect if the job is already active.
            job?.start()
        }

    }


    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onClick(v: View) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending countdown, so splashAd is not requested after the activity is
        // gone.
        job?.cancel()
    }

    override fun onBackPressed() {
        // Back simply finishes the splash instead of using the default back handling.
        finish()
    }

    override fun createObserver() {
        mViewModel.splashAdLiveData.observe(this@WelcomeActivity,{
           when(it.ad_show){
               1->{
                   // preload() loads the image without a view, and DiskCacheStrategy.ALL keeps
                   // both the source and transformed copies on disk.
                   Glide.with(this).load(it.ad_url).diskCacheStrategy(DiskCacheStrategy.ALL).listener(object :RequestListener<Drawable>{
                       override fun onLoadFailed(
                           e: GlideException?,
                           model: Any?,
                           target: Target<Drawable>?,
                           isFirstResource: Boolean
                       ): Boolean {
                           logd("加载失败")
                           //尽管失败 也 依然跳转
                           val intent =Intent(this@WelcomeActivity,AdvertisingActivity::class.java)
                           intent.putExtra("data",it)
                           this@WelcomeActivity.startActivity(intent)
                           //设置一个场景，好让启动页与广告页过渡自然
                           this@WelcomeActivity.overridePendingTransition(0, 0);
                           finish()
                           // Returning true tells Glide the failure was handled here, so it is not
                           // passed on to the target.
                           return true
                       }

                       override fun onResourceReady(
                           resource: Drawable?,
                           model: Any?,
                           target: Target<Drawable>?,
                           dataSource: DataSource?,
                           isFirstResource: Boolean
                       ): Boolean {
                           logd("加载OK")
                           //启动广告页
                           val intent =Intent(this@WelcomeActivity,AdvertisingActivity::class.java)
                           intent.putExtra("data",it)
                           this@WelcomeActivity.startActivity(intent)
                           //设置一个场景，好让启动页与广告页过渡自然
                           this@WelcomeActivity.overridePendingTransition(0, 0);
                           finish()
                            return true
                       }

                   }).preload()
               }
               else ->{
                   //启动主页
                   startActivity(Intent(this@WelcomeActivity,MainActivity::class.java))
                   finish()
               }
           }

        })

        // Second exit path: whenever the view model emits this event, MainActivity opens and the
        // splash finishes.
        mViewModel.startMainActivity.observe(this){
            startActivity(Intent(this@WelcomeActivity,MainActivity::class.java))
            finish()
        }

    }
}
