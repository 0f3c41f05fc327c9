/*
 * Shows a form for adding or editing a customer route as a three-row vertical list: a
 * name-and-mileage row, then a loading-address row and an unloading-address row. A positive
 * "route_id" intent extra switches to edit mode: the title changes, the delete button appears and
 * the route detail is loaded, and that detail is then pushed into all three rows. On save, values
 * are read straight from each row's bound view holder and checked in a fixed order, stopping at
 * the first failure. A successful save or delete closes the screen and sets a refresh value naming
 * the route list.
 */
package com.example.dangerouscargodriver.ui.activity.customer

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.itemViewHolder
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.databinding.ActivityAddRouteBinding
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ext.routeNameVerification
import com.example.dangerouscargodriver.ext.visible
import com.example.dangerouscargodriver.ui.activity.customer.item.ItemRouteAddress
import com.example.dangerouscargodriver.ui.activity.customer.item.ItemRouteName
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.StringAPI
import com.example.dangerouscargodriver.utils.img.RegexUtils
import com.example.dangerouscargodriver.view.TipPopupTitleNewWindow
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog
import com.example.dangerouscargodriver.viewmodel.AddRouteViewModel

class AddRouteActivity : BaseAmazingActivity<ActivityAddRouteBinding, AddRouteViewModel>(ActivityAddRouteBinding::inflate) {

    /**
     * Holds the three rows in the order they are added in initView; the rows are later reached
     * through itemViewHolder(), which depends on this adapter.
     */
    val dslAdapter = DslAdapter()

    private val mItemRouteName = ItemRouteName()
    /**
     * Loading-address row; its address fields are filled only by the selector callback below, and
     * onClick reads them on save.
     */
    private val fromItemRouteAddress = ItemRouteAddress(0).apply {
        setTvAddressClick = {
            AddressSelectorDialog.show(
                this@AddRouteActivity,
                { },
                { province, city, area ->
                    this.addressIds = "${province?.id},${city?.id},${area?.id}"
                    // String templates turn a null province, city or area into the text "null"
                    // rather than dropping it; for example, ids 11, 1101 and 110101 give
                    // "11,1101,110101".
                    this.addressString = "${province?.name} ${city?.name} ${area?.name}"
                    // The "update_tv_address" payload asks the bound row to refresh its address
                    // text after the selection.
                    updateAdapterItem("update_tv_address", false)
                },
                isRemember = true
            )
        }
    }
    /**
     * Unloading-address row, set up the same way as the loading row but built with the argument 1.
     */
    private val toItemRouteAddress = ItemRouteAddress(1).apply {
        setTvAddressClick = {
            AddressSelectorDialog.show(
                this@AddRouteActivity,
                { },
                { province, city, area ->
                    this.addressIds = "${province?.id},${city?.id},${area?.id}"
                    this.addressString = "${province?.name} ${city?.name} ${area?.name}"
                    updateAdapterItem("update_tv_address", false)
                },
                isRemember = true
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "添加线路"
        vb.title.ibBack.setOnClickListener { finish() }
        vb.rvDsl.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvDsl.adapter = dslAdapter
        DslItemDecoration().attachToRecyclerView(vb.rvDsl)

        // Adds the rows in this order: name, then loading address, then unloading address.
        dslAdapter.render {
            addLastItem(mItemRouteName)
            addLastItem(fromItemRouteAddress)
            addLastItem(toItemRouteAddress)
        }
        // A missing extra defaults to 0, so only a positive id counts as editing an existing
        // route; only then is the delete button shown.
        if (intent.getIntExtra("route_id",0) > 0) {
            vb.tvDelete.visible()
        }
    }

    override fun initData() {
        if (intent.getIntExtra("route_id",0) > 0) {
            vb.title.headTitle.text = "编辑线路"
            // The detail result arrives through clientRoutesDetailLiveData in createObserver,
            // which fills the rows.
            mViewModel.clientRoutesDetail(intent.getIntExtra("route_id",0))
        }
    }

    override fun createObserver() {
        mViewModel.apply {
            saveClientRoutesLiveData.observe(this@AddRouteActivity) { flag ->
                if (flag) {
                    // The refresh value is set after finish(); finish() only schedules closing, so
                    // the assignment still runs.
                    finish()
                    eventViewModel.refreshData.value = "RouteListFragment"
                }
            }
            // The same loaded model goes to all three rows, and each row refreshes with the
            // "update_model" payload so the bound views show the stored values.
            clientRoutesDetailLiveData.observe(this@AddRouteActivity) { its ->
                mItemRouteName.mClientRoutesModel = its
                mItemRouteName.updateAdapterItem("update_model", false)
                fromItemRouteAddress.mClientRoutesModel = its
                fromItemRouteAddress.updateAdapterItem("update_model", false)
                toItemRouteAddress.mClientRoutesModel = its
                toItemRouteAddress.updateAdapterItem("update_model", false)
            }
            delClientRoutesLiveData.observe(this@AddRouteActivity) { flag ->
                if (flag) {
                    finish()
                    eventViewModel.refreshData.value = "RouteListFragment"
                }
            }
        }
    }

    override fun initListener() {
        // Both buttons route to onClick below, which branches on the view id.
        setOnClick(vb.tvSave,vb.tvDelete)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_save -> {
                val map = HashMap<String, Any>()
                // The id is sent only in edit mode; without it, the map describes a new route.
                if (intent.getIntExtra("route_id",0) > 0) {
                    map["route_id"] = intent.getIntExtra("route_id",0)
                }
                // Every field is read from the row's current view holder; a failing check ends the
                // method, so the map reaches the view model only if all checks pass.
                val routeNameValid = mItemRouteName.itemViewHolder()?.et(R.id.et_route_name)?.text.routeNameVerification()
                if (routeNameValid) {
                    map["route_name"] = mItemRouteName.itemViewHolder()?.et(R.id.et_route_name)?.text.toString()
                } else {
                    return
                }
                // Mileage is required but gets no format check here; it is stored as the raw text.
                if (DlcTextUtils().isNotEmpty(mItemRouteName.itemViewHolder()?.et(R.id.et_mileage)?.text)) {
                    map["distance"] = mItemRouteName.itemViewHolder()?.et(R.id.et_mileage)?.text.toString()
                } else {
                    "请输入运输里程".toast()
                    return
                }
                // The loading address must be chosen through the selector, because addressIds is
                // set only by its callback.
                if (fromItemRouteAddress.addressIds.dlcIsNotEmpty()) {
                    map["from_area"] = fromItemRouteAddress.addressIds
                    // The contact is optional and is checked only when the field is non-empty. The
                    // length check uses the untrimmed text, the name pattern uses the trimmed
                    // text, and the map stores the untrimmed text.
                    if (!fromItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.isNullOrEmpty()) {
                        val contactLength = fromItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.toString().length
                        // The range is inclusive at both ends, so both 2 and 18 characters pass.
                        if (contactLength in 2..18) {
                            val content = fromItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.toString().trim { it <= ' ' }
                            if (!RegexUtils.isName(content)) {
                                StringAPI.CompanyContactNameErr.toast()
                                return
                            }
                        } else {
                            "联系人姓名限制在2-18字以内".toast()
                            return
                        }
                        map["from_contact"] = fromItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.toString()
                    }
                    // The phone is required once an address is chosen. It must be non-empty,
                    // exactly 11 characters long, and match RegexUtils.isPhone, checked in that
                    // order.
                    if (DlcTextUtils().isEmpty(fromItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text)) {
                        "请输入装货地联系电话".toast()
                        return
                    }
                    // The exact-length check comes first, so a 10-digit entry gets the length
                    // message, not the format message.
                    if (fromItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text.toString().length != 11) {
                        "装货地联系电话限制在11位".toast()
                        return
                    }
                    if (RegexUtils.isPhone(fromItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text.toString())) {
                        map["from_phone"] = fromItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text.toString()
                    } else {
                        "装货地联系电话输入错误".toast()
                        return
                    }
                } else {
                    "请选择装货地地省市区".toast()
                    return
                }
                // Applies the same checks to the unloading row, under the "to_" keys and with that
                // row's messages.
                if (toItemRouteAddress.addressIds.dlcIsNotEmpty()) {
                    map["to_area"] = toItemRouteAddress.addressIds
                    if (!toItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.isNullOrEmpty()) {
                        val contactLength = toItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.toString().length
                        if (contactLength in 2..18) {
                            val content = toItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.toString().trim { it <= ' ' }
                            if (!RegexUtils.isName(content)) {
                                StringAPI.CompanyContactNameErr.toast()
                                return
                            }
                        } else {
                            "联系人姓名限制在2-18字以内".toast()
                            return
                        }
                        map["to_contact"] = toItemRouteAddress.itemViewHolder()?.et(R.id.et_contact)?.text.toString()
                    }
                    if (DlcTextUtils().isEmpty(toItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text)) {
                        "请输入卸货地联系电话".toast()
                        return
                    }
                    if (toItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text.toString().length != 11) {
                        "卸货地联系电话限制在11位".toast()
                        return
                    }
                    if (RegexUtils.isPhone(toItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text.toString())) {
                        map["to_phone"] = toItemRouteAddress.itemViewHolder()?.et(R.id.et_phone)?.text.toString()
                    } else {
                        "卸货地联系电话输入错误".toast()
                        return
                    }
                } else {
                    "请选择卸货地地省市区".toast()
                    return
                }
                // Reached only when all checks pass; the result returns through
                // saveClientRoutesLiveData.
                mViewModel.saveClientRoutes(map)
            }
            R.id.tv_delete -> {
                // Deletion waits for confirmation in the popup. The first lambda runs
                // delClientRoutes, whose result comes back through delClientRoutesLiveData.
                TipPopupTitleNewWindow(this, "提示", "请确认是否删除该线路", {
                    mViewModel.delClientRoutes()
                }, sureBtnText = "确定", cancleBtnText = "取消").showPopupWindow()
            }
        }
    }

}
