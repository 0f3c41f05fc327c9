/*
 * Handles creating or editing a fuel-consumption configuration made of a name, one category, one
 * or two consumption values and a set of trucks. A nonzero "cost_id" extra puts the screen in edit
 * mode: details are fetched, the delete button is shown and save sends the id. The view model
 * holds the chosen category and trucks, which the category dialog callback, the observers and the
 * click handler all read and write. Truck choices arrive through the shared event view model, and
 * the edit-mode detail observer feeds that same event. After a successful save or delete, it posts
 * a refresh key to that shared model and finishes.
 */
package com.example.dangerouscargodriver.ui.activity.cost

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import androidx.core.content.ContextCompat
import com.dlc.dlctreeselector.DialogStyle
import com.dlc.dlctreeselector.SelectDialog
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.edit.DecimalDigitsInputFilter
import com.example.dangerouscargodriver.bean.SgClass
import com.example.dangerouscargodriver.databinding.ActivityFuelConsumptionConfigurationBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.select.SelectVehicleActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.viewmodel.FuelConsumptionConfigurationViewModel
import android.view.View

/**
 * 油耗管理配置
 */
class FuelConsumptionConfigurationActivity :
    BaseAmazingActivity<ActivityFuelConsumptionConfigurationBinding, FuelConsumptionConfigurationViewModel>(
        ActivityFuelConsumptionConfigurationBinding::inflate
    ) {

    /**
     * Created in initData and null until then, so onClick reaches it through a safe call.
     */
    private var classDialog: SelectDialog<SgClass>? = null

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "油耗管理"
        vb.title.ibBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Items come from the view model's costDialogDate, and each is titled by its class_name;
        // the callback below reads only the first picked item.
        classDialog = SelectDialog<SgClass>().apply {
            data = mViewModel.costDialogDate
            dialogStyle = DialogStyle.BOTTOM
            spanCount = 2
            maximum = 1
            itemMarginEnd = 31f
            itemMarginBottom = 0f
            rvPaddingStart = 30f
            rvPaddingEnd = 30f
            rvPaddingTop = 10f
            isTreeArray = false
            itemTitle = { provincial ->
                provincial.class_name.toString()
            }
            // Category id 1 shows the second row and labels etLoad as the unloaded value; any
            // other id hides the row and labels it as the combined value. Both branches clear both
            // fields, so numbers typed under one category never carry over to the other.
            backchickList = {
                vb.tvClass.text = it[0].class_name
                mViewModel.selectSgClass = it[0]
                if (mViewModel.selectSgClass.class_id == 1) {
                    vb.rlTwo.visible()
                    vb.etHeavyLoad.setText("")
                    vb.tvLoad.text = "空载油耗"
                    vb.etLoad.setText("")
                } else {
                    vb.rlTwo.gone()
                    vb.etHeavyLoad.setText("")
                    vb.tvLoad.text = "综合油耗"
                    vb.etLoad.setText("")
                }
            }
        }
        // A missing extra reads as 0, which means create mode; edit mode loads the saved
        // configuration and shows the delete action.
        if (intent.getIntExtra("cost_id", 0) != 0) {
            mViewModel.costDetail(intent.getIntExtra("cost_id", 0))
            vb.tvDelete.visible()
            vb.llSave.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        } else {
            vb.tvDelete.gone()
            vb.llSave.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        }
        // These filters only shape what can be typed; the 0.1 to 99.9 range is enforced when
        // saving.
        vb.etHeavyLoad.filters = arrayOf(DecimalDigitsInputFilter(1), InputFilter.LengthFilter(150))
        vb.etLoad.filters = arrayOf(DecimalDigitsInputFilter(1), InputFilter.LengthFilter(150))
        // 获取配置提示弹窗状态
        mViewModel.promptPageStatus()
    }

    override fun createObserver() {

        // With more than one truck, the label shows the first plate plus a count, e.g. three
        // trucks whose first plate is "A123" display "A123等3辆".
        eventViewModel.selectVehicleEvent.observe(this) {
            logd("${it.size}选中的项==========")
            mViewModel.selectTruck = it
            if ((mViewModel.selectTruck?.size ?: 0) > 1) {
                vb.tvTruck.text =
                    "${mViewModel.selectTruck?.get(0)?.truck_no}等${mViewModel.selectTruck?.size ?: 0}辆"
            } else {
                // An empty or null selection leaves the label blank; a single truck shows its plate.
                vb.tvTruck.text = mViewModel.selectTruck?.getOrNull(0)?.truck_no
            }

        }
        //保存
        mViewModel.saveCostLiveData.observe(this) {
            // A false result does nothing, leaving the screen open for another attempt; the toast
            // wording depends on create versus edit mode.
            if (it) {
                if (intent.getIntExtra("cost_id", 0) == 0) {
                    toast("添加成功")
                } else {
                    toast("修改成功")
                }

                // Posts the string key to the shared refresh event before closing this screen.
                eventViewModel.refreshData.value = "FuelConsumptionManagementFragment"
                finish()
            }
        }
        // The category is rebuilt from the loaded type because the dialog was never used in this
        // path. Type 1 puts value_one in the heavy-load field and value_two in etLoad; other types
        // put value_one in etLoad. Posting truck_list to the vehicle event then runs the truck
        // observer above, which stores the selection and sets the label.
        mViewModel.costDetailLiveData.observe(this) {
            mViewModel.selectSgClass = SgClass().apply {
                class_id = it.cost_type_id
                class_name = it.cost_type_name
            }
            vb.etCostName.setText(it.cost_name)
            if (it.cost_type_id == 1) {
                vb.rlTwo.visible()
                vb.etHeavyLoad.setText(it.value_one)
                vb.tvLoad.text = "空载油耗"
                vb.etLoad.setText(it.value_two)
            } else {
                vb.rlTwo.gone()
                vb.etHeavyLoad.setText("")
                vb.tvLoad.text = "综合油耗"
                vb.etLoad.setText(it.value_one)
            }
            eventViewModel.selectVehicleEvent.value = it.truck_list
        }
        mViewModel.delCostLiveData.observe(this) {
            toast("删除成功")
            eventViewModel.refreshData.value = "FuelConsumptionManagementFragment"
            finish()
        }
        // The guide dialog appears only for status 0; every other status is ignored.
        mViewModel.promptPageStatusLiveData.observe(this) {
            when (it.status) {
                0 -> {
                    CostManagementGuideDialog().show(
                        supportFragmentManager,
                        "CostManagementGuideDialog"
                    )
                }
            }
        }
    }

    override fun initListener() {
        setOnClick(vb.tvClass, vb.tvTruck, vb.tvSave, vb.tvDelete)
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            //选择分类
            R.id.tv_class -> {
                classDialog?.show(supportFragmentManager, "classDialog");
            }
            //选择车辆
            R.id.tv_truck -> {

                val intent = Intent(this, SelectVehicleActivity::class.java)
                // The current trucks' tid values go out as "TruckIds" only when the selection is
                // non-empty; a null entry adds a null id.
                if ((mViewModel.selectTruck?.size ?: 0) > 0) {
                    val ids = arrayListOf<Int?>()
                    mViewModel.selectTruck?.forEach {
                        ids.add(it?.tid)
                    }
                    intent.putIntegerArrayListExtra(
                        "TruckIds", ids
                    )
                }
                // The outer activity's intent must be named with this because the local val intent
                // shadows it here.
                intent.putExtra("cost_id", this.intent.getIntExtra("cost_id", 0))
                intent.putExtra("close", true)
                startActivity(intent)
            }
            //保存
            R.id.tv_save -> {

                // Checks run in order: name present, trimmed name passes isCostNo, then the values
                // for the selected category; the first failure shows a toast and stops the save.
                if (DlcTextUtils().isEmpty(vb.etCostName.text)) {
                    toast("请输入配置名称")
                    return
                }
                if (!RegexUtils.isCostNo(vb.etCostName.text.toString().trim { it <= ' ' })) {
                    toast("配置名称限制输入1-18中文，英文或数字")
                    return
                }
                if (mViewModel.selectSgClass.class_id == 1) {
                    if (DlcTextUtils().isEmpty(vb.etHeavyLoad.text)) {
                        toast("请输入重载油耗")
                        return
                    }
                    // Text that does not parse, such as ".", becomes 0.0 and so falls outside
                    // 0.1..99.9 and is rejected like an out-of-range number.
                    if ((vb.etHeavyLoad.text.toString().toDoubleOrNull() ?: 0.0) !in 0.1..99.9) {
                        toast("重载油耗限制输入0.1-99.9")
                        return
                    }
                    if (DlcTextUtils().isEmpty(vb.etLoad.text)) {
                        toast("请输入空载油耗")
                        return
                    }
                    if ((vb.etLoad.text.toString().toDoubleOrNull() ?: 0.0) !in 0.1..99.9) {
                        toast("空载油耗限制输入0.1-99.9")
                        return
                    }
                } else {
                    if (DlcTextUtils().isEmpty(vb.etLoad.text)) {
                        toast("请输入综合油耗")
                        return
                    }
                    if ((vb.etLoad.text.toString().toDoubleOrNull() ?: 0.0) !in 0.1..99.9) {
                        toast("综合油耗限制输入0.1-99.9")
                        return
                    }
                }
                // The heavy-load text is sent for every category; outside category 1 it is empty,
                // because switching category and loading details both clear it. The id is null in
                // create mode.
                mViewModel.saveCost(
                    vb.etCostName.text.toString(),
                    vb.etHeavyLoad.text.toString(),
                    vb.etLoad.text.toString(),
                    if (intent.getIntExtra("cost_id", 0) == 0) {
                        null
                    } else {
                        intent.getIntExtra("cost_id", 0)
                    }
                )
            }
            //删除
            R.id.tv_delete -> {
                // Deletion runs only after the popup is confirmed; the button is visible only in
                // edit mode, so the id passed is the nonzero cost_id.
                TipPopupTitleNewWindow(
                    this, "提示", "请确认是否删除该配置",
                    {
                        mViewModel.delCost(
                            intent.getIntExtra("cost_id", 0)
                        )
                    },
                    "确定", "取消"
                ).showPopupWindow()
            }
        }
    }
}
