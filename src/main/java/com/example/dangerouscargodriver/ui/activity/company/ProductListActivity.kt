/*
 * Shows a company's goods as a refreshable, paged list and opens a goods detail screen on tap. The
 * company id comes from the "co_id" intent extra, and the refresh layout's two callbacks pass it
 * to the view model's portalGoodsList. Results come back through portalGoodsListLiveData, whose
 * loadType decides whether the list is rebuilt, appended to, or only has its refresh or load-more
 * state closed. One adapter instance is attached to the RecyclerView in initView and filled by the
 * observer in createObserver.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.RefreshData
import com.example.dangerouscargodriver.databinding.ActivityProductListBinding
import com.example.dangerouscargodriver.ext.init
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.viewmodel.ProductListViewModel

//产品信息
class ProductListActivity :
    BaseAmazingActivity<ActivityProductListBinding, ProductListViewModel>(ActivityProductListBinding::inflate) {
    /**
     * Single adapter shared by initView, which attaches it, and the observer, which renders items
     * into it.
     */
    var dslAdapter = DslAdapter()
    override fun initListener() {
    }

    override fun initData() {
        // Starts the pull-to-refresh, so the first page is requested through the refresh callback
        // set up in initView.
        vb.smrList.autoRefresh()
    }

    override fun createObserver() {
        mViewModel.portalGoodsListLiveData.observe(this) {
            dslAdapter.render {
                // Only the two success types change the rows; NODATA, FAIL and LOADFAIL only end
                // the refresh layout's pending state.
                when (it.loadType) {
                    RefreshData.SUCCESS -> {
                        // Clears every existing row before adding the new page, so a repeated
                        // refresh replaces the list instead of duplicating it.
                        removeItemFromAll(dslAdapter.adapterItems)
                        val portalGoods = it.data?.list
                        // A null or empty list leaves the adapter empty, but the refresh is still
                        // finished below.
                        if (portalGoods.dlcIsNotEmpty()) {
                            portalGoods!!.forEachIndexed { index, portalGoodsModel ->
                                dslItem(R.layout.item_product) {
                                    itemBindOverride = { itemHolder, _, _, _ ->
                                        itemHolder.img(R.id.iv_image)?.apply {
                                            Glide.with(itemHolder.context).load(portalGoodsModel.goods_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
                                        }
                                        itemHolder.tv(R.id.tv_goods_name)?.text = portalGoodsModel.goods_name
                                        itemHolder.tv(R.id.tv_content)?.text = portalGoodsModel.goods_detail
                                        if (index != 0) {
                                            // Only rows after the first get a 0.5dp top gap, so
                                            // for three goods, indexes 1 and 2 show a separator
                                            // line and index 0 does not.
                                            itemTopInsert =
                                                SizeUtils.dp2px(0.5f)
                                            // Color that the DslItemDecoration paints into the top
                                            // gap.
                                            itemDecorationColor = ContextCompat.getColor(
                                                this@ProductListActivity,
                                                R.color.color_F2F2F2
                                            )
                                        }
                                    }
                                    // Passes the tapped goods' id to the detail screen under
                                    // "goods_id".
                                    itemClick = {
                                        val intent =
                                            Intent(
                                                this@ProductListActivity,
                                                ProductDetailsActivity::class.java
                                            )
                                        intent.putExtra("goods_id", portalGoodsModel.goods_id)
                                        startActivity(intent)
                                    }

                                }
                            }
                        }
                        vb.smrList.finishRefresh(true)
                    }
                    // Appends the next page after the existing rows without clearing them.
                    RefreshData.LOADSUCCESS -> {
                        val portalGoods = it.data?.list
                        portalGoods!!.forEach { portalGoodsModel ->
                            dslItem(R.layout.item_product) {
                                // Every appended row gets the separator, including the first of
                                // the page, because existing rows always sit above it.
                                itemBindOverride = { itemHolder, _, _, _ ->
                                    itemHolder.img(R.id.iv_image)?.apply {
                                        Glide.with(itemHolder.context).load(portalGoodsModel.goods_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
                                    }
                                    itemHolder.tv(R.id.tv_goods_name)?.text = portalGoodsModel.goods_name
                                    itemHolder.tv(R.id.tv_content)?.text = portalGoodsModel.goods_detail
                                    itemTopInsert =
                                        SizeUtils.dp2px(0.5f)
                                    itemDecorationColor = ContextCompat.getColor(
                                        this@ProductListActivity,
                                        R.color.color_F2F2F2
                                    )
                                }
                                itemClick = {
                                    val intent =
                                        Intent(
                                            this@ProductListActivity,
                                            ProductDetailsActivity::class.java
                                        )
                                    intent.putExtra("goods_id", portalGoodsModel.goods_id)
                                    startActivity(intent)
                                }

                            }
                        }
                        // Closes the load-more indicator as successful so the next page can be
                        // requested.
                        vb.smrList.finishLoadMore(true)
                    }
                    RefreshData.NODATA -> {
                        // Marks that no further pages exist, which stops further load-more; rows
                        // already shown stay.
                        vb.smrList.finishLoadMoreWithNoMoreData()
                    }
                    RefreshData.FAIL -> {
                        vb.smrList.finishRefresh(false)
                    }
                    RefreshData.LOADFAIL -> {
                        vb.smrList.finishLoadMore(false)
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "产品信息"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
        vb.smrList.init(this, {
            // The first callback passes true as the extra argument and the second relies on the
            // method's default. A missing "co_id" extra becomes 0.
            mViewModel.portalGoodsList(intent.getIntExtra("co_id", 0), true)
        }, {
            mViewModel.portalGoodsList(intent.getIntExtra("co_id", 0))
        })
        // Draws the itemTopInsert gaps set during binding, using each item's itemDecorationColor.
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)
        // Vertical, non-reversed list so rows appear top to bottom in the order they were added.
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
    }

    override fun onClick(v: View) {
    }
}
