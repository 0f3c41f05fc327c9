/*
 * Shows a splash advertisement: the SplashAdModel passed in the "data" extra supplies the image
 * URL, display seconds and jump type, and Glide loads the image with disk caching. A countdown job
 * updates the skip label each tick and leaves the screen at zero. Touching the skip label,
 * pressing back or clicking the ad also leaves early, so each of these paths and onDestroy cancel
 * the shared job. The target is MainActivity when SPUtil.isFirst() is false and GuideActivity
 * otherwise.
 */
package com.example.dangerouscargodriver.ui.activity.advertising

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drake.statusbar.immersive
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.help.BannerHelp
import com.example.dangerouscargodriver.bean.SplashAdModel
import com.example.dangerouscargodriver.databinding.ActivityAdvertisingBinding
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.guide.GuideActivity
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.example.dangerouscargodriver.utils.SPUtil
import com.example.dangerouscargodriver.viewmodel.AdvertisingViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job

class AdvertisingActivity :
    BaseAmazingActivity<ActivityAdvertisingBinding, AdvertisingViewModel>(ActivityAdvertisingBinding::inflate) {
    /**
     * Shared by the countdown, the exit handlers and onDestroy.
     */
    var job: Job? = null
    private val data by lazy {
        // Read once, on first use; a missing extra gives null rather than throwing, so every use
        // below is null-safe.
        intent.getSerializableExtra("data") as SplashAdModel?
    }

    override fun initView(savedInstanceState: Bundle?) {
        immersive()
        Glide.with(this).load(data?.ad_url).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(vb.ivImage)

        // Falls back to 3 seconds when there is no extra or no ad_second value.
        val ad_second = data?.ad_second ?: 3
        // Counts down the ad display and leaves the screen once it reaches zero
        job = KtxFlowUtils.countDownCoroutines(ad_second, {
            vb.tvSkip.text = "${it}跳过"
            if (it <= 0) {
                if (!SPUtil.isFirst()) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this, GuideActivity::class.java))
                    finish()
                }
            }
        }, {}, this.lifecycleScope)
        job?.start()
        // The listener sees every touch event, not just taps, so the isFinishing guard stops later
        // events from starting a second screen; returning true consumes them.
        vb.tvSkip.setOnTouchListener { _, _ ->
            if (isFinishing) return@setOnTouchListener true
            if (!SPUtil.isFirst()) {
                // When activityInTask() is true, this only finishes and starts nothing.
                if (activityInTask()) {
                    finish()
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                    job?.cancel()
                }
            } else {
                startActivity(Intent(this, GuideActivity::class.java))
                finish()
            }
            true
        }

    }

    override fun initData() {

    }

    override fun onBackPressed() {
        if (!SPUtil.isFirst()) {
            if (activityInTask()) {
                super.onBackPressed()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                job?.cancel()
            }
        } else {
            startActivity(Intent(this, GuideActivity::class.java))
            finish()
        }

    }

    override fun initListener() {
        this.setOnClick(vb.ivImage)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_image -> {
                // A missing model or jump_type counts as 0, and only positive values react to the
                // click.
                var data_type = data?.jump_type ?: 0
                if (data_type > 0) {
                    BannerHelp().popupAdClick(this, data)
                    job?.cancel()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the tick callback from starting another screen after this one is
        // destroyed.
        job?.cancel()
    }
}
