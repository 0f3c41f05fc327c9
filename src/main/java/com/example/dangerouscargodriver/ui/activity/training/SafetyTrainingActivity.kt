/*
 * Lists safety-training courses with their completion state and a progress summary, and lets the
 * user confirm that unfinished courses are done. initData asks the view model for the list. The
 * observer in createObserver fills CourseAdapter and recounts the progress text on each delivery.
 * Tapping a course whose plan_status is not 1 opens a confirmation popup whose confirm action
 * calls finishTraining with that course's id. Throughout this file, plan_status 1 means completed.
 */
package com.example.dangerouscargodriver.ui.activity.training

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.TrainingCourseModel
import com.example.dangerouscargodriver.databinding.ActivitySafetyTrainingBinding
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.SafetyTrainingViewModel

/**
 * 安全培训：培训课程及本人完成情况，学完一门后确认完成
 */
class SafetyTrainingActivity : BaseAmazingActivity<ActivitySafetyTrainingBinding, SafetyTrainingViewModel>(
    ActivitySafetyTrainingBinding::inflate
) {

    private val courseAdapter = CourseAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "安全培训"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.rvList.layoutManager = LinearLayoutManager(this)
        vb.rvList.adapter = courseAdapter
        // position indexes the adapter's current data, which is the last list the observer set.
        courseAdapter.setOnItemClickListener { _, _, position ->
            val course = courseAdapter.data[position]
            // 已完成的课程不再确认
            if (course.plan_status != 1) {
                // Title and content fall back to empty strings when null, and the content is
                // joined to a fixed prompt with a <br/> tag.
                TipPopupTitleNewWindow(
                    this, course.title ?: "", "${course.content ?: ""}<br/>学习完成后请确认。",
                    { mViewModel.finishTraining(course.course_id) },
                    "已学完", "取消"
                ).showPopupWindow()
            }
        }
    }

    override fun initData() {
        mViewModel.trainingList()
    }

    override fun createObserver() {
        mViewModel.trainingListLiveData.observe(this) { list ->
            courseAdapter.setList(list)
            // Example: 5 courses with 2 at plan_status 1 give 已完成 2/5 门课程, and an empty list gives
            // 0/0.
            vb.tvProgress.text = "已完成 ${list.count { it.plan_status == 1 }}/${list.size} 门课程"
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private class CourseAdapter : BaseQuickAdapter<TrainingCourseModel, BaseViewHolder>(R.layout.item_tools_text) {
        override fun convert(holder: BaseViewHolder, item: TrainingCourseModel) {
            // Completed rows get green status text and the finish time. Others get red status text
            // and the duration, which shows 0 minutes when null.
            val done = item.plan_status == 1
            holder.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_status, if (done) "已完成" else "未完成")
                .setTextColor(R.id.tv_status, ContextCompat.getColor(context, if (done) R.color.color_42D887 else R.color.color_FF3E2E))
                .setText(R.id.tv_content, item.content)
                .setText(R.id.tv_time, if (done) "完成时间：${item.finish_time}" else "时长：${item.duration ?: 0}分钟")
        }
    }
}
