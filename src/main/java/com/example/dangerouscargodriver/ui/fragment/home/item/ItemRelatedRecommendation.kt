/*
 * Shows one related interaction or news entry in a list row and opens its details screen on tap.
 * The row reads mNewsInteractionModel on every bind. Type 1 takes its image and text from info,
 * and type 2 takes them from news. Any other type writes neither image nor title, so the row keeps
 * whatever an earlier bind put there.
 */
package com.example.dangerouscargodriver.ui.fragment.home.item

import android.content.Intent
import coil.load
import coil.size.Scale
import coil.transform.RoundedCornersTransformation
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.NewsInteractionModel
import com.example.dangerouscargodriver.ui.fragment.home.InteractionDetailsActivity

class ItemRelatedRecommendation : DslAdapterItem() {

    var mNewsInteractionModel: NewsInteractionModel? = null

    init {
        itemTag = "ItemRelatedRecommendation"
        itemLayoutId = R.layout.item_related_recommendation
    }

    override fun onItemBind(
        itemHolder: DslViewHolder,
        itemPosition: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)

        itemHolder.view(R.id.ll_main)?.setOnClickListener {
            // The id is read when the row is tapped, not at bind time, so it follows the model set
            // most recently. A null model puts a null "id" extra.
            itemHolder.context.startActivity(
                Intent(
                    itemHolder.context,
                    InteractionDetailsActivity::class.java
                ).apply {
                    this.putExtra("id", mNewsInteractionModel?.id)
                })
        }

        if (mNewsInteractionModel?.type == 1) {
            mNewsInteractionModel?.info?.run {
                itemHolder.img(R.id.iv_new_photo)?.run {
                    // An empty or null list passes null to load.
                    val url = images?.getOrNull(0)
                    load(url) {
                        this.scale(Scale.FILL)
                        this.transformations(RoundedCornersTransformation(5f))
                    }
                }
                // Type 1 shows the entry's content as the title text, while type 2 below uses the
                // news title.
                itemHolder.tv(R.id.tv_title)?.text = this@run.content

            }
        } else if (mNewsInteractionModel?.type == 2) {
            mNewsInteractionModel?.news?.run {
                itemHolder.img(R.id.iv_new_photo)?.run {
                    val url = images?.getOrNull(0)
                    load(url) {
                        this.scale(Scale.FILL)
                        this.transformations(RoundedCornersTransformation(5f))
                    }
                }
                itemHolder.tv(R.id.tv_title)?.text = this@run.title
            }
        }

        // Adds a 15dp gap below the row on every bind.
        setItemBottomInsert(SizeUtils.dp2px(15f))


    }

}
