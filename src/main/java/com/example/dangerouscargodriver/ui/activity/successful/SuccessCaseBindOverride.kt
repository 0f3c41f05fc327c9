/*
 * Binds one success-case row: it styles the row's container by its position in the list, then
 * loads the case image with disk caching and sets its title.
 */
package com.example.dangerouscargodriver.ui.activity.successful

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SettledSuccessPromptModel
import com.example.dangerouscargodriver.bean.SuccessCasesModel
import com.example.dangerouscargodriver.ext.gone

//成功案例
class SuccessCaseBindOverride(private val index: Int, private val model: SettledSuccessPromptModel,
    private val successCase: SuccessCasesModel,
    private val activity: EnterSuccessfulActivity) : (DslViewHolder, Int, DslAdapterItem, List<Any>) -> Unit {
    override fun invoke(itemHolder: DslViewHolder, p1: Int, p2: DslAdapterItem, list: List<Any>) {
        // Branches are tried in order. With 3 cases, index 0 gets the top-rounded background and
        // 15 dp top padding, index 2 gets the bottom-rounded one with the divider hidden, and
        // index 1 gets plain white with 15 dp bottom padding. With a single case, index 0 matches
        // first, so only the top style applies.
        when (index) {
            0 -> {
                itemHolder.view(R.id.rl_main)?.apply {
                    setBackgroundResource(R.drawable.bg_log_rounded_white_top_top_15)
                    setPadding(SizeUtils.dp2px(10F), SizeUtils.dp2px(15F), SizeUtils.dp2px(10F), 0)
                }
            }
            // Needs company_data and success_cases to be non-null for any index other than 0; the
            // activity builds these rows from that same list.
            model.company_data?.success_cases?.size!! - 1 -> {
                itemHolder.view(R.id.rl_main)?.apply {
                    setBackgroundResource(R.drawable.bg_log_rounded_white_button_15)
                    setPadding(SizeUtils.dp2px(10F), SizeUtils.dp2px(10F), SizeUtils.dp2px(10F), 0)
                }
                itemHolder.view(R.id.view)?.apply {
                    gone()
                }
            }
            else -> {
                itemHolder.view(R.id.rl_main)?.apply {
                    setBackgroundResource(R.color.white)
                    setPadding(SizeUtils.dp2px(10F), SizeUtils.dp2px(10F), SizeUtils.dp2px(10F), SizeUtils.dp2px(15F))
                }
            }
        }
        itemHolder.img(R.id.iv_image)?.apply {
            Glide.with(activity).load(successCase.img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
        }
        itemHolder.tv(R.id.tv_text)?.apply {
            text = successCase.title
        }
    }
}
