/*
 * Collects cargo details (goods name, cargo category, required truck types and weight) as items in
 * one DslAdapter list, starting from a model passed in the intent under "data" or from a new
 * model. initView renders the name item and adds the weight item, initData asks the view model for
 * the attribute lists, and createObserver inserts the category and truck-type items when that data
 * arrives, marking entries already chosen in the model. On confirm, onClick reads the selections
 * back from items found by tag, checks them in order, and publishes the model through
 * eventViewModel before closing.
 */
package com.example.dangerouscargodriver.ui.activity.resource.cargo

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.angcyo.dsladapter.findItemByTag
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityCargoInformationBinding
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.goods.GoodsCategoryItem
import com.example.dangerouscargodriver.ui.activity.resource.item.CargoPackingWeightItem
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import com.example.dangerouscargodriver.viewmodel.CargoInformationViewModel
import com.blankj.utilcode.util.SizeUtils

/**
 * Description: 货物信息
 */
class CargoInformationActivity : BaseAmazingActivity<ActivityCargoInformationBinding, CargoInformationViewModel>(ActivityCargoInformationBinding::inflate) {

    /**
     * Shared state for the screen: filled in initView, read by the observers to mark earlier
     * choices, and written by the name dialog and by onClick before it is published.
     */
    var mCargoInformationCallBackModel: CargoInformationCallBackModel? = null

    //重量
    private val mCargoPackingWeightItem = CargoPackingWeightItem()

    override fun initView(savedInstanceState: Bundle?) {

        vb.title.headTitle.text = "货物信息"
        vb.title.ibBack.setOnClickListener {
            this@CargoInformationActivity.finish()
        }


        //获取上一级传递过来的参数
        mCargoInformationCallBackModel = intent.getParcelableExtra("data") ?: CargoInformationCallBackModel()

        //适配器
        vb.rvDsl.adapter = dslAdapter
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        dslAdapter.render {

            //货物名称
            dslItem(R.layout.item_selection_of_goods_name) {

                // Runs on every bind, so the click listener is set again and the saved goods name
                // is shown again each time the item is rebound.
                itemBindOverride = { itemHolder, _, _, _ ->

                    itemBottomInsert = SizeUtils.dp2px(20f)

                    itemHolder.tv(R.id.tv_name)?.setOnClickListener {

                        // When a name is picked, it is stored in the model and the chosen goods
                        // are passed to the category item with the "update_click" payload; if that
                        // item has not been inserted yet, the safe cast gives null and only the
                        // model and text change.
                        CargoNameBottomDialog(0, block = {


                            mCargoInformationCallBackModel?.mHazardousGoodsModel = it

                            itemHolder.tv(R.id.tv_name)?.text = it.goods_name

                            val findItemByTag = dslAdapter.findItemByTag("GoodsCategoryItem")
                            (findItemByTag as? GoodsCategoryItem)?.let { categoryItem ->
                                categoryItem.clickHazardousGoodsModel = it

                                categoryItem.updateAdapterItem("update_click")
                            }
                        }).show(supportFragmentManager, "CargoNameBottomDialog")
                    }


                    mCargoInformationCallBackModel?.let {

                        if (it.mHazardousGoodsModel != null) {
                            itemHolder.tv(R.id.tv_name)?.text = it.mHazardousGoodsModel?.goods_name
                        }
                    }
                }

            }



            // The weight item goes in here, and the category and truck-type items are inserted
            // later at positions 1 and 2 as their data arrives.
            insertItem(3, mCargoPackingWeightItem)
        }

        //重量
        vb.rvDsl.post {

            // Deferred with post so the saved weight is applied after the list's first render
            // rather than during initView.
            mCargoInformationCallBackModel?.let {


                if (it.mWeight.dlcIsNotEmpty()) {
                    // The saved weight becomes text, for example 12.5 becomes "12.5", which the
                    // item shows through the "update_et_weight" payload.
                    mCargoPackingWeightItem.setWeight = mCargoInformationCallBackModel?.mWeight.toString()
                    mCargoPackingWeightItem.updateAdapterItem("update_et_weight")
                }
            }

        }

    }

    override fun initData() {
       // Results come back through sgClassLiveData and truckClassLiveData, which are observed in
       // createObserver.
       mViewModel.attrList()
    }

    override fun createObserver() {
        mViewModel.apply {
            sgClassLiveData.observe(this@CargoInformationActivity) {

                if (mCargoInformationCallBackModel?.mSgClass.dlcIsNotEmpty()) {

                    // map is used only for its side effect: an entry whose class_id equals the
                    // saved one gets clickItem true and every other entry gets false, so a saved
                    // class_id of 3 leaves only class 3 selected.
                    it.map { sgClass ->
                        sgClass.clickItem = mCargoInformationCallBackModel?.mSgClass?.class_id == sgClass.class_id
                    }
                }


                dslAdapter.render {
                    // Each emission inserts a new GoodsCategoryItem at position 1.
                    insertItem(1, GoodsCategoryItem(it, false))
                }
            }

            truckClassLiveData.observe(this@CargoInformationActivity) {


                if (mCargoInformationCallBackModel?.mTruckClassList.dlcIsNotEmpty()) {

                    //之前选择过
                    it.forEach { truckClass ->

                        mCargoInformationCallBackModel?.mTruckClassList?.forEach { mTruckClass ->

                            if (truckClass.class_id == mTruckClass.class_id) {
                                // Each truck class whose class_id appears anywhere in the saved
                                // list is pre-checked; entries that do not match are left
                                // unchanged.
                                truckClass.chick = true

                            }
                        }
                    }
                }


                dslAdapter.render {
                    // Starting clickList from the saved list keeps the earlier choice if the user
                    // confirms without touching the truck types.
                    insertItem(2, VehicleTypeItem(it).apply {
                        mCargoInformationCallBackModel?.mTruckClassList?.let { mTruckClass ->
                            clickList = mTruckClass
                        }
                    })
                }
            }
        }
    }

    /**
     * Created when the property is initialised, so it exists before initView attaches it and
     * before the observers render into it.
     */
    val dslAdapter = DslAdapter()

    override fun initListener() {
        // Only tv_confirm is routed to onClick.
        setOnClick(vb.tvConfirm)
    }

    override fun onClick(v: View?) {

        when (v?.id) {

            //确定
            R.id.tv_confirm -> {

                //选中的cargocategory adpater 里 获取选中的item
                (dslAdapter.findItemByTag("GoodsCategoryItem") as? GoodsCategoryItem)?.let { categoryItem ->
                    categoryItem.mCargoCategoryAdapter.data.forEach { sgClass ->

                        if (sgClass.clickItem) {
                            // If several entries are marked, the last one wins; if none are,
                            // mSgClass keeps its previous value.
                            mCargoInformationCallBackModel?.mSgClass = sgClass
                        }
                    }
                }


                //卡车类型
                (dslAdapter.findItemByTag("VehicleTypeItem") as? VehicleTypeItem)?.let { vehicleTypeItem ->
                    //选中的卡车类型集合
                    mCargoInformationCallBackModel?.mTruckClassList = vehicleTypeItem.clickList

                }


                //重量
                mCargoInformationCallBackModel?.mWeight = mCargoPackingWeightItem.itemViewHolder()?.et(R.id.et_weight)?.text.toString().toDoubleOrNull()

                //安全性校验

                //货物名称
                if (mCargoInformationCallBackModel?.mHazardousGoodsModel.dlcIsEmpty()) {
                    // The checks run in a fixed order, and the first missing field shows its toast
                    // and returns without publishing or finishing.
                    toast("请选择货物名称")

                    return
                }


                //货物类别
                if (mCargoInformationCallBackModel?.mSgClass.dlcIsEmpty()) {
                    toast("请选择货物类别")

                    return
                }


                //卡车类型
                if (mCargoInformationCallBackModel?.mTruckClassList.dlcIsEmpty()) {
                    toast("请选择所需车型")

                    return
                }

                //重量不能为空
                if (mCargoInformationCallBackModel?.mWeight.dlcIsEmpty()) {
                    toast("请输入货物重量")

                    return
                }


                // Text that does not parse as a number became null and was caught above; parsable
                // values such as "0" or "-5" are rejected here.
                if ((mCargoInformationCallBackModel?.mWeight ?: 0.0) <= 0.0) {
                    toast("货物重量必须>0")

                    return
                }


                //回调上一级
                eventViewModel.cargoInformationCallBackModelEvent.value = mCargoInformationCallBackModel
                // Finishes only after the model has been posted to the shared event, so the
                // previous screen can read it.
                this@CargoInformationActivity.finish()
            }
        }


    }

}
