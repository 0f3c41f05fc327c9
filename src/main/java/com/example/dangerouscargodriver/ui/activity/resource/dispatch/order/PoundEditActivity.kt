/*
 * Lets the user edit an order's loading and unloading weighbridge slips. initView adds one list
 * row for each slip kind present in the passed OrderPoundListModel, and each row has gross and
 * tare fields and an image. Choosing an image opens the album or the camera with a request code
 * that records the row, and onActivityResult passes each compressed path with that code to the
 * view model's uploadImage. The uploadFileInfoLoad and uploadFileInfoUn results are written into
 * the row found by tag. On submit, onClick checks every row's weights, builds the params map and
 * calls updateOrderPoundList, and a true result closes the page.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.gone
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.OrderPoundListModel
import com.example.dangerouscargodriver.databinding.ActivityPoundEditBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.ActionSheet
import com.example.dangerouscargodriver.viewmodel.PoundEditViewModel
import com.luck.picture.lib.PictureSelector

/**
 * 磅单编辑页面
 */
class PoundEditActivity :
    BaseAmazingActivity<ActivityPoundEditBinding, PoundEditViewModel>(ActivityPoundEditBinding::inflate) {

    /**
     * Holds the edit rows, and onClick walks adapterItems in order to build the request.
     */
    val dslAdapter = DslAdapter()

    /**
     * Defaults to 0 when the extra is absent, and is sent as order_id on submit.
     */
    private val orderId: Int by lazy {
        intent.getIntExtra("order_id", 0)
    }

    /**
     * The extra must be present, because casting a missing value to this non-null type throws on
     * first access in initView.
     */
    private val mOrderPoundListModel: OrderPoundListModel by lazy {
        intent.getSerializableExtra("OrderPoundListModel") as OrderPoundListModel
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without a title extra that dlcIsNotEmpty accepts, the heading falls back to the
        // loading-slip text.
        if (intent.getStringExtra("title").dlcIsNotEmpty()) {
            vb.title.headTitle.text = intent.getStringExtra("title")
        } else {
            vb.title.headTitle.text = "上传装货磅单"
        }
        vb.title.ibBack.setOnClickListener { finish() }

        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        // The message area is shown only when the unloading list has at least one entry.
        if ((mOrderPoundListModel.list?.size ?: 0) <= 0) {
            vb.clMessage.gone()
        } else {
            vb.clMessage.visible()
        }
        dslAdapter.render {
            // Only the first load_list entry is edited, and no loading row is added when the list
            // is null or empty.
            if ((mOrderPoundListModel.load_list?.size ?: 0) > 0) {
                addLastItem(ItemPoundEdit().apply {
                    // This tag must match the lookup in createObserver, or uploaded images never
                    // reach the row.
                    this.itemTag = "ItemPoundEdit_load"
                    this.title = "装货磅单"
                    this.data = mOrderPoundListModel.load_list?.get(0)
                    this.imagePart = mOrderPoundListModel.load_list?.get(0)?.receipt
                    this.setTextAddTextWatcher(LoadTextWatcher(this@PoundEditActivity))
                    this.setUpImage {
                        // 100: pick from album, 200: take a photo
                        ActionSheet.showSheet(this@PoundEditActivity, { sheet_pos ->
                            when (sheet_pos) {
                                100 -> {
                                    // Request codes 10000 (album) and 10001 (camera) mark the
                                    // loading row, and onActivityResult accepts both.
                                    ImgVideoPickerUtils.openSinglePhotoList(
                                        this@PoundEditActivity,
                                        1,
                                        10000
                                    )
                                }
                                200 -> {
                                    ImgVideoPickerUtils.openBaseCamera(
                                        this@PoundEditActivity,
                                        10001
                                    )
                                }
                            }
                        }, null)
                    }
                })
            }
            if ((mOrderPoundListModel.list?.size ?: 0) > 0) {
                addLastItem(ItemPoundEdit().apply {
                    // The unloading row uses its own tag and the 20000/20001 request codes, which
                    // keeps its uploads apart from the loading row's.
                    this.itemTag = "ItemPoundEdit_un"
                    this.title = "卸货磅单"
                    this.data = mOrderPoundListModel.list?.get(0)
                    this.imagePart = mOrderPoundListModel.list?.get(0)?.receipt
                    this.setTextAddTextWatcher(UnTextWatcher(this@PoundEditActivity))
                    this.setUpImage {
                        // 100: pick from album, 200: take a photo
                        ActionSheet.showSheet(this@PoundEditActivity, { sheet_pos ->
                            when (sheet_pos) {
                                100 -> {
                                    ImgVideoPickerUtils.openSinglePhotoList(
                                        this@PoundEditActivity,
                                        1,
                                        20000
                                    )
                                }
                                200 -> {
                                    ImgVideoPickerUtils.openBaseCamera(
                                        this@PoundEditActivity,
                                        20001
                                    )
                                }
                            }
                        }, null)
                    }
                })
            }
        }

    }

    override fun initData() {

    }

    override fun createObserver() {
        // Stores the returned path as the row's image and refreshes only that row through the
        // "update_image" payload.
        mViewModel.uploadFileInfoLoad.observe(this) {
            (dslAdapter.findItemByTag("ItemPoundEdit_load")
                ?.let { item ->
                    if (item is ItemPoundEdit) {
                        item.imagePart = it.path
                        item.updateAdapterItem("update_image")
                    }
                })
        }
        mViewModel.uploadFileInfoUn.observe(this) {
            (dslAdapter.findItemByTag("ItemPoundEdit_un")
                ?.let { item ->
                    if (item is ItemPoundEdit) {
                        item.imagePart = it.path
                        item.updateAdapterItem("update_image")
                    }
                })
        }
        // Only a true result shows the toast and closes the page, so a false result leaves the
        // user's input in place.
        mViewModel.updateOrderPoundListLiveData.observe(this) {
            if (it) {
                "修改成功".toast()
                finish()
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvUp)
    }

    override fun onClick(p0: View?) {
        if (p0?.id == R.id.tv_up) {
            val params = HashMap<String, Any>()
            params["order_id"] = orderId
            dslAdapter.adapterItems.forEach { item ->
                var grossWeight = 0.0
                var tareWeight = 0.0
                if (item is ItemPoundEdit) {
                    val holder = item.itemViewHolder()
                    // A missing holder or non-numeric text becomes 0.0, which fails the range
                    // check, so a blank field shows the toast. For example, 0.005 is rejected and
                    // 12.5 is accepted.
                    grossWeight = holder?.et(R.id.et_gross_weight)?.text.toString().toDoubleOrNull() ?: 0.0
                    if (grossWeight !in 0.01..100000.0) {
                        ("${item.title}输入毛重限制在0.01-100000").toast()
                        // Returning here leaves onClick entirely, so no request is sent while any
                        // row is invalid.
                        return
                    }
                }
                if (item is ItemPoundEdit) {
                    val holder = item.itemViewHolder()
                    tareWeight = holder?.et(R.id.et_tare)?.text.toString().toDoubleOrNull() ?: 0.0
                    if (tareWeight !in 0.01..100000.0) {
                        ("${item.title}输入皮重限制在0.01-100000").toast()
                        return
                    }
                }
                if (item is ItemPoundEdit) {
                    val map = HashMap<String, Any?>()
                    // The row kind is chosen by its title text: the loading row fills load_list,
                    // and every other row fills list. return@forEach moves on to the next row.
                    if (item.title.equals("装货磅单")) {
                        map["receipt"] = item.imagePart
                        // The weights are sent as the raw field strings, not as the parsed doubles
                        // checked above.
                        map["gross_weight"] = item.itemViewHolder()
                            ?.et(R.id.et_gross_weight)?.text.toString()
                        map["tare_weight"] =
                            item.itemViewHolder()?.et(R.id.et_tare)?.text.toString()
                        params["load_list"] = arrayListOf(map)
                        return@forEach
                    }
                    map["receipt"] = item.imagePart
                    map["gross_weight"] = item.itemViewHolder()
                        ?.et(R.id.et_gross_weight)?.text.toString()
                    map["tare_weight"] = item.itemViewHolder()?.et(R.id.et_tare)?.text.toString()
                    params["list"] = arrayListOf(map)
                }
            }
            // Sends the request only after every row has passed the weight checks.
            mViewModel.updateOrderPoundList(params)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // These four codes come from the two rows' image pickers, and the code is passed on
        // unchanged to uploadImage.
        if (requestCode == 10000 || requestCode == 10001 || requestCode == 20000 || requestCode == 20001) {
            val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
            obtainMultipleResult.forEach {
                // Every selected item is uploaded by its compressPath, with the same request code
                // each time.
                mViewModel.uploadImage(it.compressPath, requestCode)
            }
        }
    }
}
