/*
 * Binds the row for work years, age range and industry certificate. The years and certificate rows
 * open the activity's picker with options read from the view model's mAttrBean, passing a callback
 * that gets the activity and the tapped row. The min and max age rows each open an OptionPicker
 * whose range is cut by the other row's current text, so min stays below max. When a model is
 * given, the work years and certificate are also pushed into the view model and shown.
 */
package com.example.dangerouscargodriver.ui.activity.recruitment

import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.RecruitDetailsModel
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.github.gzuliyujiang.wheelpicker.OptionPicker

class YearsAndCertBinder(
    val mRecruitDetailsModel: RecruitDetailsModel?,
    val activity: PostingJobPostingsActivity
) : (DslViewHolder, Int, DslAdapterItem, List<Any?>) -> Unit {

    override fun invoke(
        itemHolder: DslViewHolder,
        index: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any?>
    ) {
        itemHolder.tv(R.id.tv_years)?.let { itemView ->
            itemView.setOnClickListener {
                // mAttrBean is read at click time. If it or its recruit_work_years list is still
                // null then, the !! throws NullPointerException.
                val mAttrBean = activity.mViewModel.mAttrBean.value
                val recruit_work_years = mAttrBean?.recruit_work_years
                activity.showPickerView(
                    "工作年限",
                    true,
                    recruit_work_years!!,
                    WorkYearsPickCallback(activity, itemView)
                )
            }
        }
        itemHolder.tv(R.id.tv_min_years)?.let { itemView ->
            itemView.setOnClickListener {
                OptionPicker(activity).apply {
                    this.setTitle("最小年龄")
                    this.setBodyWidth(140)
                    // The range excludes the current max. For example, max "40" offers 18..39.
                    // Empty or non-numeric max text gives null from toIntOrNull and falls back to
                    // 18..59.
                    setData((18 until (itemHolder.tv(R.id.tv_max_years)?.text.toString().toIntOrNull()
                        ?: 60)).toList())
                    this.cancelView.setTextColor(ContextCompat.getColor(activity, R.color.c_C0CCD8))
                    this.setBackgroundResource(R.drawable.bg_log_rounded_white_top_10)
                    // The pick is kept only as the row text, which is what the max picker later
                    // parses.
                    setOnOptionPickedListener { position, item ->
                        itemView.text = item.toString()

                    }
                    show()
                }
            }
        }
        itemHolder.tv(R.id.tv_max_years)?.let { itemView ->
            itemView.setOnClickListener {
                OptionPicker(activity).apply {
                    this.setTitle("最大年龄")
                    this.setBodyWidth(140)
                    // The range is inclusive and starts just above the current min. For example,
                    // min "25" offers 26..60, and no valid min gives 2..60.
                    setData(((itemHolder.tv(R.id.tv_min_years)?.text.toString().toIntOrNull()
                        ?: 1) + 1..60).toList())
                    this.cancelView.setTextColor(ContextCompat.getColor(activity, R.color.c_C0CCD8))
                    this.setBackgroundResource(R.drawable.bg_log_rounded_white_top_10)
                    setOnOptionPickedListener { position, item ->
                        itemView.text = item.toString()

                    }
                    show()
                }
            }
        }
        itemHolder.tv(R.id.tv_certificate)?.let { itemView ->
            itemView.setOnClickListener {
                // As with work years, a null mAttrBean or recruit_cert at click time makes the !!
                // throw.
                val mAttrBean = activity.mViewModel.mAttrBean.value
                val recruit_cert = mAttrBean?.recruit_cert
                activity.showPickerView(
                    "行业资质证书",
                    false,
                    recruit_cert!!,
                    CertPickCallback(activity, itemView)
                )
            }
        }
        //赋值
        mRecruitDetailsModel?.let {
            // Every bind with a model overwrites any earlier years choice in the view model with
            // work_years as the id and work_years_ext as the shown name.
            activity.mViewModel.recruitWorkYears = SgClass().apply {
                class_id = it.work_years
                class_name = it.work_years_ext
            }
            itemHolder.tv(R.id.tv_years)?.let { itemView ->
                itemView.text = activity.mViewModel.recruitWorkYears?.class_name
            }
            // The ages are shown only when DlcTextUtils reports them as not empty. Otherwise the
            // row keeps its current text.
            if (DlcTextUtils().isNotEmpty(it.age_min)) {
                itemHolder.tv(R.id.tv_min_years)?.let { itemView ->
                    itemView.text = it.age_min.toString()
                }
            }
            if (DlcTextUtils().isNotEmpty(it.age)) {
                itemHolder.tv(R.id.tv_max_years)?.let { itemView ->
                    itemView.text = it.age.toString()
                }
            }
            // The certificate id goes into the view model only together with its display text, so
            // the stored id and the shown name always come from the same model.
            if (DlcTextUtils().isNotEmpty(it.cert_ext) && DlcTextUtils().isNotEmpty(it.cert)) {
                activity.mViewModel.recruitCert=it.cert
                itemHolder.tv(R.id.tv_certificate)?.let { itemView ->
                    itemView.text =it.cert_ext
                }
            }

        }
    }
}
