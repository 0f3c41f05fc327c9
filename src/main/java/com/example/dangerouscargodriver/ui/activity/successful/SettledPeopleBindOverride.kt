/*
 * Binds the company header: the company name in orange, a line with the company's join rank and
 * the city's counts of logistics, chemical and waste companies, and a line plus button that depend
 * on the type extra. The activity's intent is read at bind time and again at tap time.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import android.content.Intent
import android.text.Html
import androidx.core.content.ContextCompat
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SettledSuccessPromptModel
import com.example.dangerouscargodriver.ui.activity.recommended.RecommendedActivity

//物流入驻模块
class SettledPeopleBindOverride(private val model: SettledSuccessPromptModel, private val activity: EnterSuccessfulActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, list: List<Any>) {
        itemHolder.tv(R.id.tv_license_plate)?.apply {
            // A null co_name gives an empty name, since TextView treats null text as empty.
            text = model.company_data?.co_name
            setTextColor(ContextCompat.getColor(activity, R.color.color_FF7F2F))
        }
        itemHolder.tv(R.id.tv_hit)?.apply {
            // Each count is embedded as it is; a null shows as null.
            text = Html.fromHtml(
                    "您是第<font color='#FF7F2F'>${model.company_data?.co_number}</font>家加入危司机的企业，<font color='#FF7F2F'>${model.company_data?.city_name}</font>目前已入驻<font color='#FF7F2F'>${model.company_data?.tran_co_count}</font>家物流企业，<font color='#FF7F2F'>${model.company_data?.chem_co_count}</font>家化工企业，<font color='#FF7F2F'>${model.company_data?.waste_co_count}</font>家危废企业。"
            )
        }

        // 运输/货代
        if (activity.intent.getStringExtra("type") == EnterSuccessfulActivity.CORPORATION) {
            // Only CORPORATION shows the goods count; CHEMICALENGINEERING and any other value show
            // the vehicle count.
            itemHolder.tv(R.id.tv_text)?.apply {
                text = Html.fromHtml(
                        "您所在的城市有 <font color='#FF7F2F'>${model.company_data?.sg_count}条</font> 货源可抢"
                )
            }

        } else {
            itemHolder.tv(R.id.tv_text)?.apply {
                text = Html.fromHtml(
                        "您所在的城市有 <font color='#FF7F2F'>${model.company_data?.ts_count}个</font> 车源可调动"
                )
            }
        }
        itemHolder.tv(R.id.tv_publish)?.apply {
            text = "去查看"
            setOnClickListener {
                val intent = Intent(activity, RecommendedActivity::class.java)
                // Opens the recommended screen on tab index 0 for CORPORATION and 1 for every
                // other type, matching the goods-or-vehicles line above.
                intent.putExtra("index", if (activity.intent.getStringExtra("type") == EnterSuccessfulActivity.CORPORATION) {
                    0
                } else {
                    1
                })
                activity.startActivity(intent)
            }
        }

    }
}
