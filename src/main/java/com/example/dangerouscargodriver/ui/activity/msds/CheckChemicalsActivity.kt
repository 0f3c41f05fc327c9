/*
 * Searches chemical records by keyword. The search button and the keyboard search action both go
 * through search, which rejects a blank keyword and otherwise calls searchChemical. Each emitted
 * list of maps is rendered as a fresh set of cards. Tapping a card opens MSDSDetailsActivity with
 * that record's msds_info_id.
 */
package com.example.dangerouscargodriver.ui.activity.msds

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCheckChemicalsBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.viewmodel.CheckChemicalsViewModel

/**
 * 查询化学品：按名称、别名、UN号或CAS号查 MSDS 记录，列出类别与危险性；点开一条看它的 MSDS 详情。
 */
class CheckChemicalsActivity : BaseAmazingActivity<ActivityCheckChemicalsBinding, CheckChemicalsViewModel>({
    ActivityCheckChemicalsBinding.inflate(it)
}) {

    private val dslAdapter by lazy { DslAdapter() }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "查询化学品"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = dslAdapter
    }

    override fun initData() {
    }

    override fun initListener() {
        setOnClick(vb.tvSearch)
        vb.etKeyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returns true only for the search action, consuming it; other editor actions fall
            // through to default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun createObserver() {
        mViewModel.chemicalListLiveData.observe(this) { list ->
            vb.tvEmpty.visibleOrGone(list.isEmpty())
            vb.tvEmpty.text = "没有找到相关的化学品"
            dslAdapter.render {
                clearItems()
                list.forEach { m ->
                    dslItem(R.layout.item_pages_card) {
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_title)?.text =
                                "${m["cn_name"] ?: ""}${m["cn_alias"]?.let { "（$it）" } ?: ""}"
                            itemHolder.tv(R.id.tv_status)?.text = m["class_name"]?.toString()
                            itemHolder.tv(R.id.tv_content)?.text = "UN号：${m["UN"] ?: "-"}    CAS号：${m["CAS"] ?: "-"}"
                            itemHolder.tv(R.id.tv_extra)?.text = m["hazard_category_name"]?.toString()
                        }
                        itemClick = {
                            startActivity(Intent(this@CheckChemicalsActivity, MSDSDetailsActivity::class.java)
                                .putExtra("msds_info_id", (m["msds_info_id"] as? Number)?.toInt() ?: 0))
                        }
                    }
                }
            }
        }
    }

    private fun search() {
        // Trimming makes input of only spaces count as empty, so it shows the prompt instead of
        // searching.
        val keyword = vb.etKeyword.text.toString().trim()
        if (keyword.isEmpty()) {
            toast("请输入化学品名称、UN号或CAS号")
            return
        }
        mViewModel.searchChemical(keyword)
    }

    override fun onClick(v: View?) {
        if (v?.id == vb.tvSearch.id) search()
    }
}
