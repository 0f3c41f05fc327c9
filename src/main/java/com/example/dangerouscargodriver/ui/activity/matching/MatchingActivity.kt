package com.example.dangerouscargodriver.ui.activity.matching

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMatchingBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.viewmodel.MatchingViewModel

/**
 * 匹配货源：与车源（truckSourceId）的出发城市、目的城市相符的在售货源，点开看货源详情。
 */
class MatchingActivity : BaseAmazingActivity<ActivityMatchingBinding, MatchingViewModel>({
    ActivityMatchingBinding.inflate(it)
}) {

    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "匹配货源"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
        //truckSourceId 以 Int 传入，可能为空
        mViewModel.matchingSgList(intent.extras?.get("truckSourceId")?.toString()?.toIntOrNull())
    }

    override fun initListener() {
    }

    override fun createObserver() {
        mViewModel.matchingLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "暂无匹配的货源"
            dslAdapter.render {
                clearItems()
                list.forEach { model ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text =
                                "${model.fromCityName ?: ""}${model.fromTownName ?: ""} → ${model.toCityName ?: ""}${model.toTownName ?: ""}"
                            itemHolder.tv(R.id.tv_status)?.text = model.expectedFreight?.let { "${it}元" } ?: ""
                            itemHolder.tv(R.id.tv_content)?.text =
                                listOfNotNull(model.sgName, model.sgClassName, model.sgWeight?.let { "${it}吨" }, model.truckClassName)
                                    .joinToString(" | ")
                            itemHolder.tv(R.id.tv_extra)?.text = "装货时间：${model.loadStartTime ?: "-"}"
                        }
                        itemClick = {
                            startActivity(Intent(this@MatchingActivity, ResourceDetailActivity::class.java).apply {
                                putExtra("sgId", model.sgId.toString())
                                putExtra("show", true)
                                putExtra("type", "1")
                            })
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
    }
}
