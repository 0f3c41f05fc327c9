/*
 * Lets the user add a loading or unloading address, or edit and delete an existing one when a
 * non-zero "load_id" extra is given. initView sets the title, the preselected radio button and the
 * delete button's visibility from the extras. In edit mode, initData requests the detail, and its
 * observer fills the form and the province, city and town fields. Those region fields are shared
 * by that observer, the area picker callback and save(), which builds a CoLoadModel from them and
 * the text inputs. A successful save and a successful delete both go through done(), which posts a
 * refresh value and closes the screen.
 */
package com.example.dangerouscargodriver.ui.activity.address

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CoLoadModel
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.databinding.ActivityAddEditAddressBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ext.gone
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.utils.dlcIsEmpty
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.AddEditAddressViewModel

/**
 * 添加/编辑本企业的装货地、卸货地：单位名称、联系人、联系电话、所在地区、详细地址；编辑时可删除。
 * "load_id" 为要编辑的地址（没有为添加），"type" 1 装货地 2 卸货地（其它时由用户选）。
 * 保存、删除后通知地址管理列表刷新。
 */
class AddEditAddressActivity :
    BaseAmazingActivity<ActivityAddEditAddressBinding, AddEditAddressViewModel>(ActivityAddEditAddressBinding::inflate) {

    /**
     * 0 means no address was passed, so the screen is in add mode; every edit-mode check below
     * compares against 0.
     */
    private val loadId by lazy { intent.getIntExtra("load_id", 0) }

    //选好的省、市、区
    private var province: ProvinceModel? = null
    private var city: ProvinceModel? = null
    private var town: ProvinceModel? = null

    override fun initView(savedInstanceState: Bundle?) {
        val type = intent.getIntExtra("type", 0)
        vb.title.ibBack.setOnClickListener { finish() }
        // Edit mode wins over type: with load_id 5 and type 1, the title is still 编辑地址.
        vb.title.headTitle.text = when {
            loadId != 0 -> "编辑地址"
            type == 2 -> "添加卸货地"
            type == 1 -> "添加装货地"
            else -> "添加地址"
        }
        // Only 1 and 2 preselect a radio button; any other type leaves both unchecked, so the user
        // must choose, and save() rejects the unchecked case.
        when (type) {
            1 -> vb.rbLoad.isChecked = true
            2 -> vb.rbUnload.isChecked = true
        }
        if (loadId != 0) vb.tvDelete.visible() else vb.tvDelete.gone()
    }

    override fun initData() {
        // The detail is only fetched in edit mode; in add mode the form starts empty.
        if (loadId != 0) mViewModel.coLoadDetail(loadId)
    }

    override fun initListener() {
        setOnClick(vb.tvArea, vb.tvSave, vb.tvDelete)
    }

    override fun createObserver() {
        mViewModel.coLoadDetailLiveData.observe(this) {
            // This observer runs after initView, so the stored type overrides whatever the intent
            // preselected.
            when (it.type) {
                1 -> vb.rbLoad.isChecked = true
                2 -> vb.rbUnload.isChecked = true
            }
            vb.etCoName.setText(it.co_name ?: "")
            vb.etContact.setText(it.contact ?: "")
            vb.etPhone.setText(it.contact_phone ?: "")
            vb.etAddress.setText(it.address ?: "")
            // Each level becomes null when its name is empty, so a detail without a town shows
            // only province and city.
            province = region(it.province_id, it.province_name)
            city = region(it.city_id, it.city_name)
            town = region(it.town_id, it.town_name)
            showArea()
        }
        mViewModel.saveCoLoadLiveData.observe(this) { done() }
        mViewModel.delCoLoadLiveData.observe(this) { done() }
    }

    /**
     * Rebuilds a ProvinceModel from the id and name stored on the address, the same type the area
     * picker returns, so save() reads both sources the same way.
     */
    private fun region(id: String?, name: String?): ProvinceModel? {
        if (name.dlcIsEmpty()) return null
        return ProvinceModel().apply {
            this.id = id
            this.name = name
        }
    }

    private fun showArea() {
        // listOfNotNull drops unset levels, so a province with no city or town shows just the
        // province name with no trailing spaces.
        vb.tvArea.text = listOfNotNull(province?.name, city?.name, town?.name).joinToString(" ")
    }

    //地址管理列表刷新，返回
    private fun done() {
        // The value names the screen to refresh, and the shared eventViewModel carries it to
        // whoever observes refreshData.
        eventViewModel.refreshData.value = "AddressManagementFragment"
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_area -> {
                // The first lambda shows any message from the picker as a toast and ignores null;
                // the second stores the three chosen levels and redraws the area text.
                AddressSelectorDialog.show(this, { it?.let { msg -> toast(msg) } }, { p, c, t ->
                    province = p
                    city = c
                    town = t
                    showArea()
                })
            }
            R.id.tv_save -> save()
            R.id.tv_delete -> {
                // Deletion only runs from the confirm callback, and the delete button is only
                // visible in edit mode.
                TipPopupTitleNewWindow(this, "删除提示", "请确认是否删除该地址？", {
                    mViewModel.delCoLoad(loadId)
                }, "确定", "取消").showPopupWindow()
            }
        }
    }

    private fun save() {
        // Maps the checked radio button back to 1 for loading or 2 for unloading; 0 means neither
        // is checked.
        val type = when (vb.rgType.checkedRadioButtonId) {
            R.id.rb_load -> 1
            R.id.rb_unload -> 2
            else -> 0
        }
        val model = CoLoadModel().apply {
            // In add mode load_id is null rather than 0.
            load_id = if (loadId != 0) loadId else null
            this.type = type
            co_name = vb.etCoName.text.toString().trim()
            contact = vb.etContact.text.toString().trim()
            contact_phone = vb.etPhone.text.toString().trim()
            address = vb.etAddress.text.toString().trim()
            province_id = province?.id
            province_name = province?.name
            city_id = city?.id
            city_name = city?.name
            town_id = town?.id
            town_name = town?.name
        }
        when {
            type == 0 -> toast("请选择地址类型")
            model.co_name.dlcIsEmpty() -> toast("请输入单位名称")
            model.contact.dlcIsEmpty() -> toast("请输入联系人")
            model.contact_phone.dlcIsEmpty() -> toast("请输入联系电话")
            province == null -> toast("请选择所在地区")
            model.address.dlcIsEmpty() -> toast("请输入详细地址")
            else -> mViewModel.saveCoLoad(model)
        }
    }
}
