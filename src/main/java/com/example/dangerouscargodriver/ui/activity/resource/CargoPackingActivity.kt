/*
 * Collects one cargo entry (the goods, its hazard class and its weight) and hands it back to the
 * screen that opened it. An optional JSON extra pre-fills the form. The goods and class pickers
 * write straight into the shared `model` and then call `show()` to refresh the labels. The weight
 * is read from the input field only on confirm. After validation passes, the model is posted to
 * one of two event LiveData objects, selected by the int extra `type`, and the screen closes.
 */
package com.example.dangerouscargodriver.ui.activity.resource

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.bean.event.CargoEventModel
import com.example.dangerouscargodriver.databinding.ActivityCargoPackingBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.dialog.CargoNameBottomDialog
import com.example.dangerouscargodriver.viewmodel.ContractResourceViewModel

/**
 * 货物信息：货物（加入企业的货物列表）、货物类别、重量。传入 CargoEventModel（json）回填；
 * 确定后交回：type 0 给合同派单（bankCargoEventModelEvent），1 给添加合同（bankCargoEventModelEventB）
 */
class CargoPackingActivity : AppCompatActivity() {

    /**
     * Holds the hazard class list (`sgClassList`), which `getAttrList()` starts loading at the end
     * of `onCreate`.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[ContractResourceViewModel::class.java] }
    private lateinit var vb: ActivityCargoPackingBinding
    /**
     * The single cargo entry that both pickers and `confirm()` mutate. It is replaced only when
     * the incoming JSON parses.
     */
    private var model = CargoEventModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityCargoPackingBinding.inflate(layoutInflater)
        setContentView(vb.root)
        vb.title.headTitle.text = "货物信息"
        vb.title.ibBack.setOnClickListener { finish() }
        // When the extra is missing, the text "null" is parsed, which Gson turns into null, so the
        // default empty model is kept.
        GsonUtils.fromJson(intent.getStringExtra("CargoEventModel") ?: "null", CargoEventModel::class.java)?.let { model = it }
        // Weight is pre-filled once here. From then on the field is the source of truth until
        // `confirm()` copies it back.
        vb.etWeight.setText(model.sg_weight)
        show()
        vb.tvGoods.setOnClickListener {
            CargoNameBottomDialog(1, block = {
                model.goods = it
                show()
            }).show(supportFragmentManager, "CargoNameBottomDialog")
        }
        vb.tvClass.setOnClickListener {
            // If the class list has not arrived yet, the click only triggers another load and
            // opens nothing. The user has to tap again once it has arrived.
            val list = mViewModel.sgClassList ?: return@setOnClickListener mViewModel.getAttrList()
            val dialog = SelectDialog<SgClass>()
            dialog.setData(list)
            dialog.setDialogStyle(DialogStyle.BOTTOM)
            // Single selection: at most one class can be picked, and only the first entry of the
            // callback list is stored.
            dialog.setMaximum(1)
            dialog.setTreeArray(false)
            dialog.setGetTitle { it.text = "货物类别" }
            dialog.setBackchickList {
                // An empty selection leaves the previously chosen class in place.
                if (it.isNotEmpty()) model.sg_class = it[0]
                show()
            }
            dialog.show(supportFragmentManager, "货物类别")
        }
        vb.tvConfirm.setOnClickListener { confirm() }
        mViewModel.getAttrList()
    }

    private fun show() {
        // A null goods or class leaves the label empty.
        vb.tvGoods.text = model.goods?.goods_name
        vb.tvClass.text = model.sg_class?.class_name
    }

    private fun confirm() {
        // The weight is copied from the field before validation, so the stored value is always the
        // trimmed input.
        model.sg_weight = vb.etWeight.text.toString().trim()
        when {
            // Checks run in order, and only the first failure is shown. For weight, "abc" parses
            // to null, which becomes 0.0 and is rejected; "-3" and "0" are also rejected; "2.5"
            // passes.
            model.goods?.goods_id == null -> toast("请选择货物名称")
            model.sg_class?.class_id == null -> toast("请选择货物类别")
            (model.sg_weight?.toDoubleOrNull() ?: 0.0) <= 0 -> toast("请输入货物重量")
            else -> {
                // A missing `type` extra defaults to 0, which posts to `bankCargoEventModelEvent`.
                // Only an explicit 1 goes to the `B` event.
                if (intent.getIntExtra("type", 0) == 1) eventViewModel.bankCargoEventModelEventB.value = model
                else eventViewModel.bankCargoEventModelEvent.value = model
                finish()
            }
        }
    }
}
