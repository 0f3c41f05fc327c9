/*
 * The first-run guide: a ViewPager2 pages through three fixed slides, each with a title,
 * description and background color. The start button appears only on the last page, and the
 * indicator tracks the page. Start, skip and back all go through goMain, which records the guide
 * as seen before opening the main screen.
 */
package com.example.dangerouscargodriver.ui.activity.guide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityGuideBinding
import com.example.dangerouscargodriver.databinding.ItemGuidePageBinding
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.utils.SPUtil

/**
 * 首次安装的引导页：左右滑动看完几页介绍，最后一页"立即体验"（或随时"跳过"）后记下已看过，进入首页
 */
class GuideActivity : BaseAmazingActivity<ActivityGuideBinding, BaseViewModel>(ActivityGuideBinding::inflate) {

    /**
     * 每页的标题、说明和底色
     */
    private val pages = listOf(
        Triple("海量危货货源", "实时发布、附近推荐，找货更快", R.color.dlg_color_5576FA),
        Triple("运单全程在线", "接单、装卸、回单、运费一站办理", R.color.dlg_color_FF7F2F),
        Triple("车队与企业管理", "人员、车辆、客户、费用统一管理", R.color.dlg_color_333333)
    )

    /**
     * An inline adapter is enough because pages are fixed and each holds only two texts and a
     * background.
     */
    override fun initView(savedInstanceState: Bundle?) {
        vb.vpGuide.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val binding = ItemGuidePageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // An anonymous holder suffices; binding is redone from itemView in
                // onBindViewHolder.
                return object : RecyclerView.ViewHolder(binding.root) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // bind() wraps the existing view rather than inflating, so recycled pages are
                // reused.
                val binding = ItemGuidePageBinding.bind(holder.itemView)
                val (title, desc, color) = pages[position]
                binding.tvTitle.text = title
                binding.tvDesc.text = desc
                // Color resources are resolved against the activity before being applied as a
                // background.
                binding.root.setBackgroundColor(ContextCompat.getColor(this@GuideActivity, color))
            }

            override fun getItemCount() = pages.size
        }
        // Position is 0-based: with three pages, only position 2 shows start, and the indicator
        // reads 3/3 there.
        vb.vpGuide.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 最后一页才显示"立即体验"
                if (position == pages.size - 1) vb.tvStart.visible() else vb.tvStart.gone()
                vb.tvIndicator.text = "${position + 1}/${pages.size}"
            }
        })
        // Sets the first indicator text directly instead of relying on a page callback.
        vb.tvIndicator.text = "1/${pages.size}"
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvStart, vb.tvSkip)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_start, R.id.tv_skip -> goMain()
        }
    }

    override fun onBackPressed() {
        // Back does not return to an earlier screen; it leaves the guide the same way skip does,
        // flag included.
        goMain()
    }

    private fun goMain() {
        // The flag is written before starting MainActivity, so every exit path records that the
        // guide was seen.
        SPUtil.put("isFirst", false)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
