/*
 * Shows the current company's alliance: the company and alliance names, a star rating, the
 * benefits it holds and a description of each alliance level. initData requests the data once, and
 * its observer fills the header and feeds two adapters. Both adapters use the item_tools_text
 * layout but hide different fields. The members entry opens the union members screen.
 */
package com.example.dangerouscargodriver.ui.activity.alliance

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.AllianceModel
import com.example.dangerouscargodriver.bean.AllianceRuleMsgModel
import com.example.dangerouscargodriver.databinding.ActivityMyAllianceBinding
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.union.UnionMembersActivity
import com.example.dangerouscargodriver.viewmodel.MyAllianceViewModel

/**
 * 我的联盟：本企业的联盟身份、享有的权益和联盟简介
 */
class MyAllianceActivity : BaseAmazingActivity<ActivityMyAllianceBinding, MyAllianceViewModel>(
    ActivityMyAllianceBinding::inflate
) {

    /**
     * Both adapters are created with the activity and attached in initView, before any data
     * arrives, so setList in the observer always has a RecyclerView to draw into.
     */
    private val ruleAdapter = RuleAdapter()
    private val levelAdapter = LevelAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "我的联盟"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvRule.layoutManager = LinearLayoutManager(this)
        vb.rvRule.adapter = ruleAdapter
        vb.rvLevel.layoutManager = LinearLayoutManager(this)
        vb.rvLevel.adapter = levelAdapter
    }

    override fun initData() {
        mViewModel.myAlliance()
    }

    override fun createObserver() {
        mViewModel.allianceLiveData.observe(this) {
            vb.tvCompanyName.text = it.co_name
            vb.tvAllianceName.text = it.alliance_name
            // 星级取权益里的 star_count，未加入联盟时为 "-"
            val stars = it.alliance_rule?.firstOrNull()?.star_count ?: 0
            vb.tvStars.text = if (stars > 0) "★".repeat(stars) else "-"
            ruleAdapter.setList(it.alliance_rule)
            // The empty hint follows the same benefit list and shows when that list is null or has
            // no entries.
            vb.tvRuleEmpty.visibleOrGone(it.alliance_rule.isNullOrEmpty())
            levelAdapter.setList(it.alliance_rule_msg)
        }
    }

    override fun initListener() {
        setOnClick(vb.tvMembers)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //联盟成员与物流园区地图
            vb.tvMembers.id -> startActivity(Intent(this, UnionMembersActivity::class.java))
        }
    }

    /**
     * 联盟权益
     */
    private class RuleAdapter : BaseQuickAdapter<AllianceModel, BaseViewHolder>(R.layout.item_tools_text) {
        /**
         * Only the benefit text is shown; the content and time views of the shared layout are
         * hidden.
         */
        override fun convert(holder: BaseViewHolder, item: AllianceModel) {
            holder.setText(R.id.tv_title, item.rule)
                .setGone(R.id.tv_content, true)
                .setGone(R.id.tv_time, true)
        }
    }

    /**
     * 各级联盟身份说明
     */
    private class LevelAdapter : BaseQuickAdapter<AllianceRuleMsgModel, BaseViewHolder>(R.layout.item_tools_text) {
        /**
         * Level items show their name and description, and only the time view is hidden.
         */
        override fun convert(holder: BaseViewHolder, item: AllianceRuleMsgModel) {
            holder.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_content, item.content)
                .setGone(R.id.tv_time, true)
        }
    }
}
