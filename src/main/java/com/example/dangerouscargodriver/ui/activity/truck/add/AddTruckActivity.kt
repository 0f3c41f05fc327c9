/*
 * Collects a new truck's plate number, type, load weight and carried classes, plus optional
 * trailer data held in a single ItemInformation row of the DslAdapter. Saving goes through
 * AddTruckViewModel. initData loads the attribute lists. pick() reads those lists from
 * attrLiveData when a selector opens; if they are not loaded yet, it only triggers another load,
 * so the user has to tap again. Save checks the fields in a fixed order, and the screen closes on
 * the first saveLiveData delivery.
 */
package com.example.dangerouscargodriver.ui.activity.truck.add

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.dlc.dlctreeselector.license.LicensePlateNumberBottomDialog
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.TruckClass
import com.example.dangerouscargodriver.databinding.ActivityAddTruckBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.viewmodel.AddTruckViewModel

/**
 * 添加车辆：车牌号、车辆类型、载重、承运类别，挂车信息（ItemInformation：挂车车牌、挂车车型、挂车载重）
 */
class AddTruckActivity : BaseAmazingActivity<ActivityAddTruckBinding, AddTruckViewModel>(ActivityAddTruckBinding::inflate) {

    private val dslAdapter = DslAdapter()
    /**
     * Holds the trailer fields: the dialogs below write them, and save reads them back.
     */
    private val itemInformation = ItemInformation()
    /**
     * Null until a type is picked, and save refuses to continue while it is null.
     */
    private var truckClass: TruckClass? = null
    /**
     * Empty until classes are picked, which also blocks saving.
     */
    private var sgClass: List<SgClass> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "添加车辆"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this)
        vb.rvDsl.adapter = dslAdapter
        itemInformation.tvTrailerOnClick = View.OnClickListener {
            LicensePlateNumberBottomDialog().apply {
                setBackString {
                    itemInformation.trailerOn = it
                    // After the field changes, this payload makes the row re-bind so it shows the
                    // new value.
                    itemInformation.updateAdapterItem("update_trailer_on")
                }
            }.show(supportFragmentManager, "trailerOn")
        }
        itemInformation.tvTrailerClassOnClick = View.OnClickListener {
            pick("挂车车型", 1, mViewModel.attrLiveData.value?.truck_class) {
                // The picker allows only one choice, so only it[0] is used.
                itemInformation.trailerClass = it[0].class_name
                itemInformation.updateAdapterItem("update_trailer_class")
            }
        }
        dslAdapter.render { +itemInformation }
    }

    override fun initData() {
        mViewModel.attrList()
    }

    override fun initListener() {
        setOnClick(vb.tvTruckClass, vb.tvSgClass, vb.tvSave)
    }

    override fun createObserver() {
        mViewModel.saveLiveData.observe(this) {
            toast("添加成功")
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            vb.tvTruckClass.id -> pick("车辆类型", 1, mViewModel.attrLiveData.value?.truck_class) {
                truckClass = it[0]
                vb.tvTruckClass.text = it[0].class_name
            }
            // A maximum of 100 allows several classes, which are shown joined with /.
            vb.tvSgClass.id -> pick("承运类别", 100, mViewModel.attrLiveData.value?.sg_class) {
                sgClass = it
                vb.tvSgClass.text = it.joinToString("/") { c -> c.class_name ?: "" }
            }
            vb.tvSave.id -> {
                val truckNo = vb.etTruckNo.text.toString().trim()
                // Checks stop at the first failure, in this order: plate, type, weight, classes.
                // Trailer fields are not checked.
                when {
                    truckNo.isEmpty() -> toast("请输入车牌号")
                    truckClass == null -> toast("请选择车辆类型")
                    vb.etWeight.text.toString().trim().isEmpty() -> toast("请输入载重")
                    sgClass.isEmpty() -> toast("请选择承运类别")
                    else -> mViewModel.saveTruck(
                        truckNo, truckClass?.class_id, vb.etWeight.text.toString().trim(),
                        sgClass.joinToString(",") { it.class_id.toString() },
                        itemInformation.trailerOn, itemInformation.trailerClass, itemInformation.trailerWeight
                    )
                }
            }
        }
    }

    /**
     * 从属性列表里选，没有加载到列表时先去加载
     */
    private fun <T> pick(title: String, maximum: Int, list: ArrayList<T>?, picked: (ArrayList<T>) -> Unit) {
        // No dialog opens on this path, so the tap has to be repeated after the load finishes.
        if (list.isNullOrEmpty()) {
            mViewModel.attrList()
            return
        }
        val dialog = SelectDialog<T>()
        dialog.setData(list)
        dialog.setDialogStyle(DialogStyle.BOTTOM)
        dialog.setMaximum(maximum)
        dialog.setTreeArray(false)
        dialog.setGetTitle { it.text = title }
        // An empty selection does not call picked, so the current values stay unchanged.
        dialog.setBackchickList { if (it.isNotEmpty()) picked(it) }
        dialog.show(supportFragmentManager, title)
    }
}
