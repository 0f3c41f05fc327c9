/*
 * Callbacks for the pickers on the posting screen: each stores the choice in
 * PostingJobPostingsActivity's view model and writes it into the given TextView.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import android.widget.TextView
import com.example.dangerouscargodriver.bean.SgClass

/**
 * 选好的工作年限（单选）记进页面的 view model 并显示
 */
class WorkYearsPickCallback(private val activity: PostingJobPostingsActivity, private val itemView: TextView) :
    (ArrayList<SgClass>) -> Unit {
    override fun invoke(list: ArrayList<SgClass>) {
        // An empty pick leaves both the stored years and the label unchanged.
        if (list.isEmpty()) return
        activity.mViewModel.recruitWorkYears = list[0]
        itemView.text = list[0].class_name
    }
}

/**
 * 选好的行业资质证书（多选）：id 以","拼接记进 view model，名称以"/"拼接显示
 */
class CertPickCallback(private val activity: PostingJobPostingsActivity, private val itemView: TextView) :
    (ArrayList<SgClass>) -> Unit {
    override fun invoke(list: ArrayList<SgClass>) {
        // For example, ids 3 and 7 with names "A" and "B" store "3,7" and show "A/B"; an empty
        // list stores and shows empty strings.
        activity.mViewModel.recruitCert = list.joinToString(",") { it.class_id.toString() }
        itemView.text = list.joinToString("/") { it.class_name ?: "" }
    }
}
