/*
 * Lists goods sources matched to a truck source. The id from the intent goes to matchingSgList,
 * and the emitted list fills MatchingAdapter. Tapping a row opens ResourceDetailActivity for that
 * source.
 */
package com.example.dangerouscargodriver.ui.activity.matching

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityMatchingBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.viewmodel.MatchingViewModel

/**
 * 匹配货源：与车源（truckSourceId）的出发城市、目的城市相符的在售货源（MatchingAdapter），点开看货源详情。
 */
class MatchingActivity : BaseAmazingActivity<ActivityMatchingBinding, MatchingViewModel>({
    ActivityMatchingBinding.inflate(it)
}) {

    private val adapter by lazy { MatchingAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "匹配货源"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, ResourceDetailActivity::class.java).apply {
                // sgId is sent as a String because ResourceDetailActivity reads it with
                // getStringExtra. show true lets its contact bar appear.
                putExtra("sgId", adapter.data[position].sgId.toString())
                putExtra("show", true)
                putExtra("type", "1")
            })
        }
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
            adapter.setList(list)
        }
    }

    override fun onClick(v: View?) {
    }
}
