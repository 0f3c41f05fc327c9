/*
 * Hosts the screen for publishing or editing a cargo listing. A lazily read "sg_id" extra selects
 * edit mode, which sets the title and hides the tab bar. show() swaps the container between the
 * ordinary form and the intelligence fragment and recolours the two tab labels. The first fragment
 * is added only when there is no saved state, so a recreated activity keeps the fragment the
 * fragment manager restored. A named-close event from the shared eventViewModel finishes the
 * activity when the broadcast name matches its class name.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityPublishResourceStepOneNewBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.visibleOrGone

/**
 * 发布货源。新发布时有两个页签：普通发货（PublishResourceStepOneNewFragment：地址、货物、车型、时间、
 * 运费、开票、备注，一页填完即发布）和智能发货（IntelligenceConsignmentFragment：粘贴文字识别成多条货源）。
 * 带 "sg_id" 打开时编辑这条货源，只有普通发货。智能发货里只发一条时，编辑页发完后按名字关掉这里。
 */
class PublishResourceStepOneNewActivity :
    BaseAmazingActivity<ActivityPublishResourceStepOneNewBinding, BaseViewModel>({
        ActivityPublishResourceStepOneNewBinding.inflate(it)
    }) {

    // Null or empty means a new listing. The extra is read once, on first access.
    private val sgId: String? by lazy { intent.getStringExtra("sg_id") }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = if (sgId.isNullOrEmpty()) "发布货源" else "编辑货源"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.llTab.visibleOrGone(sgId.isNullOrEmpty())
        if (savedInstanceState == null) show(false)
    }

    private fun show(intelligence: Boolean) {
        // The selected tab gets the accent colour and the other tab gets the main text colour; the
        // two lines mirror each other.
        vb.tvOrdinary.setTextColor(ContextCompat.getColor(this, if (intelligence) R.color.pages_text_main else R.color.pages_accent))
        vb.tvIntelligence.setTextColor(ContextCompat.getColor(this, if (intelligence) R.color.pages_accent else R.color.pages_text_main))
        // replace, not add, so switching tabs destroys the other form along with its unsaved
        // input. Only the ordinary form receives the edit id.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, if (intelligence) IntelligenceConsignmentFragment() else PublishResourceStepOneNewFragment().newInstance(sgId))
            .commit()
    }

    override fun initData() {
    }

    override fun initListener() {
        vb.tvOrdinary.setOnClickListener { show(false) }
        vb.tvIntelligence.setOnClickListener { show(true) }
    }

    override fun createObserver() {
        super.createObserver()
        eventViewModel.namedCloseActivity.observe(this) {
            // The match is on a literal string, so renaming the class would silently stop this
            // close from firing.
            if (it == "PublishResourceStepOneNewActivity") finish()
        }
    }

    override fun onClick(v: View?) {
    }
}
