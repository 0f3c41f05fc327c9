/*
 * Shows a fixed four-column grid of management tool entries passed in through the fragment
 * arguments, and turns a tap on an entry into navigation. The list is stored as a parcelable
 * ArrayList under "ManageTool" and read lazily into mManageToolList. initView attaches the click
 * listener first and then hands that list to a ManageToolAdapter. On a tap, jump_type decides the
 * route: type 1 picks a native screen by the entry's id, sometimes based on the current user's
 * roleId from appViewModel or through appViewModel.walletUpgrade, and type 2 opens InvoiceActivity
 * with the entry's title and jump_url.
 */
package com.example.dangerouscargodriver.ui.fragment.control

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.talmedex.style.citylist.Toast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.ManageToolModel
import com.example.dangerouscargodriver.databinding.FragmentManagementToolsListBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ext.toast
import com.example.dangerouscargodriver.ui.activity.address.AddressManagementActivity
import com.example.dangerouscargodriver.ui.activity.alliance.MyAllianceActivity
import com.example.dangerouscargodriver.ui.activity.carrier.CarrierAdministrationActivity
import com.example.dangerouscargodriver.ui.activity.carrier.CarrierListActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.configuration.OrderConfigurationActivity
import com.example.dangerouscargodriver.ui.activity.cost.CostManagementActivity
import com.example.dangerouscargodriver.ui.activity.customer.CustomerActivity
import com.example.dangerouscargodriver.ui.activity.data.DataCenterActivity
import com.example.dangerouscargodriver.ui.activity.department.DepartmentActivity
import com.example.dangerouscargodriver.ui.activity.entry.EmployeeEntryActivity
import com.example.dangerouscargodriver.ui.activity.goods.ListOfGoodsActivity
import com.example.dangerouscargodriver.ui.activity.inspection.SafetyInspectionActivity
import com.example.dangerouscargodriver.ui.activity.motorcade.MotorcadeActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementActivity
import com.example.dangerouscargodriver.ui.activity.reimbursement.ReimbursementFromListActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.control.MyResourceManagerNewActivity
import com.example.dangerouscargodriver.ui.activity.role.RoleManagementActivity
import com.example.dangerouscargodriver.ui.activity.staff.StaffDetailsActivity
import com.example.dangerouscargodriver.ui.activity.training.SafetyTrainingActivity
import com.example.dangerouscargodriver.ui.activity.transport.TransportCapacityActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckDeActivity
import com.example.dangerouscargodriver.ui.activity.truck.TruckSourceListActivity
import com.example.dangerouscargodriver.ui.activity.truck.VehiclesActivity
import com.example.dangerouscargodriver.ui.activity.vehicle.VehicleDistributionActivity
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.formDoubleGreaterThanZero
import com.example.dangerouscargodriver.viewmodel.WorkViewModel
import com.kongzue.dialogx.dialogs.PopNotification

/**
 * Fragment whose view binding and WorkViewModel are supplied through BaseAmazingFragment; the
 * binding is inflated with FragmentManagementToolsListBinding::inflate and reached as vb.
 */
class ManagementToolsListFragment :
    BaseAmazingFragment<FragmentManagementToolsListBinding, WorkViewModel>(
        FragmentManagementToolsListBinding::inflate
    ) {
    /**
     * Read once, on first access, from the "ManageTool" argument that newInstance writes, so both
     * key strings must match; it is null when the fragment has no arguments or the key is absent.
     */
    val mManageToolList by lazy { arguments?.getParcelableArrayList<ManageToolModel>("ManageTool") }
    override fun initView(savedInstanceState: Bundle?) {
        // canScrollVertically returns false, so the RecyclerView never handles vertical drags and
        // the grid cannot scroll on its own.
        val layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        layoutManager.isSmoothScrollbarEnabled = false
        vb.rvList.layoutManager = layoutManager
        // Every position takes 1 of the 4 spans, so rows fill four at a time; for example, 10
        // entries lay out as rows of 4, 4 and 2.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        val manageAdapter = ManageToolAdapter()
        vb.rvList.adapter = manageAdapter
        // position indexes manageAdapter.data, which is the list given to setList at the end of
        // initView.
        manageAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val model: ManageToolModel = manageAdapter.data[position]
            // jump_type 1 opens a native screen chosen by id, and 2 opens a web page; any other
            // jump_type does nothing on tap.
            when (model.jump_type) {
                1 -> {
                    // Only the ids listed below react; a type-1 entry with any other id does
                    // nothing when tapped.
                    when (model.id) {
                        2 -> {//公司管理
                            startActivity(
                                Intent(
                                    context,
                                    CompanyDetailsActivity::class.java
                                )
                            )
                        }

                        // Role ids 33 to 39 match empty branches and fall through to the
                        // StaffDetailsActivity start after this when. Any other roleId, including
                        // null when no user or role info is loaded, opens DepartmentActivity
                        // instead.
                        3 -> {//人员管理
                            //以下角色直接查看本人的员工详情，其余进入部门列表
                            when (appViewModel.mUserInfo.value?.roleInfo?.roleId) {
                                "33" -> {

                                }
                                "34" -> {

                                }
                                "35" -> {
                                }
                                "36" -> {
                                }
                                "37" -> {
                                }
                                "38" -> {

                                }
                                "39" -> {

                                }

                                else -> {
                                    startActivity(
                                        Intent(
                                            context,
                                            DepartmentActivity::class.java
                                        )
                                    )
                                    // Leaves the listener at this point so the
                                    // StaffDetailsActivity start below does not also run after the
                                    // department list opens.
                                    return@setOnItemClickListener
                                }
                            }
                            startActivity(
                                Intent(
                                    context,
                                    StaffDetailsActivity::class.java
                                ).apply {
                                    // staff_id comes from the same roleInfo as the roleId checked
                                    // above; if roleInfo is null, the extra is put as null.
                                    putExtra(
                                        "staffId",
                                        appViewModel.mUserInfo.value?.roleInfo?.staff_id
                                    )
                                })
                        }

                        4 -> {//报销管理
                            // The first lambda opens ReimbursementActivity, and the second hands
                            // message to response with an action that opens DepartmentActivity;
                            // its callback parameter is not read. When each lambda runs is decided
                            // inside walletUpgrade.
                            appViewModel.walletUpgrade(
                                requireContext(),
                                parentFragmentManager,
                                {
                                    startActivity(
                                        Intent(
                                            context,
                                            ReimbursementActivity::class.java
                                        ).apply {
                                            if (dlcIsNotEmpty(model.corner_mark) && formDoubleGreaterThanZero(
                                                    model.corner_mark?.toDoubleOrNull()
                                                )
                                            ) {
                                                putExtra("index", 1)
                                            }
                                        })
                                },
                                { callback, message ->
                                    response(message, {
                                        startActivity(
                                            Intent(
                                                context,
                                                DepartmentActivity::class.java
                                            )
                                        )
                                    })
                                }, false
                            )
                        }

                        5 -> {//数据中心
                            startActivity(
                                Intent(
                                    context,
                                    DataCenterActivity::class.java
                                )
                            )
                        }

                        6 -> {//我的联盟
                            startActivity(
                                Intent(
                                    context,
                                    MyAllianceActivity::class.java
                                )
                            )
                        }

                        // Any roleId other than 33 or 34, including null, opens the general
                        // VehiclesActivity list; only those two roles take the bound-truck path
                        // below.
                        7 -> {//车辆管理
                            //角色33、34查看本人绑定的车辆，其余进入车辆列表
                            if (appViewModel.mUserInfo.value?.roleInfo?.roleId != "33"
                                && appViewModel.mUserInfo.value?.roleInfo?.roleId != "34"
                            ) {
                                startActivity(Intent(context, VehiclesActivity::class.java))
                            } else {
                                // A role 33 or 34 user with a bound truck sees that truck's
                                // details, with tid and gone=true passed along. With no truck
                                // bound, the user gets a long toast instead and no screen opens.
                                if (appViewModel.mUserInfo.value?.roleInfo?.truck != null) {
                                    startActivity(Intent(context, TruckDeActivity::class.java).apply {
                                        putExtra("tid", appViewModel.mUserInfo.value?.roleInfo?.truck?.tid)
                                        putExtra("gone",true)
                                    })
                                } else {
                                    ToastUtils.showLongToast(context, "您未绑定车辆，请联系管理员或调度员绑定")
                                }
                            }

                        }

                        // Opens CarrierAdministrationActivity directly, with no role check and no
                        // walletUpgrade step.
                        8 -> {
                            startActivity(
                                Intent(
                                    context,
                                    CarrierAdministrationActivity::class.java
                                )
                            )

                        }

                        9 -> {
                            //客户管理
                            startActivity(Intent(context, CustomerActivity::class.java))

                        }

                        // Same walletUpgrade pattern as id 4, but the first lambda opens
                        // CarrierListActivity and adds no extras.
                        10 -> {
                            appViewModel.walletUpgrade(
                                requireContext(),
                                parentFragmentManager,
                                {
                                    startActivity(Intent(context, CarrierListActivity::class.java))
                                },
                                { callback, message ->
                                    response(message, {
                                        startActivity(
                                            Intent(
                                                context,
                                                DepartmentActivity::class.java
                                            )
                                        )
                                    })
                                }, false
                            )

                        }

                        11 -> {
                            appViewModel.walletUpgrade(
                                requireContext(),
                                parentFragmentManager,
                                {
                                },
                                { callback, message ->
                                    response(message, {
                                        startActivity(
                                            Intent(
                                                context,
                                                DepartmentActivity::class.java
                                            )
                                        )
                                    })
                                }, false
                            )
                        }

                        12 -> {
                            //货源管理
                            startActivity(
                                Intent(
                                    context,
                                    MyResourceManagerNewActivity::class.java
                                )
                            )
                        }

                        13 -> {
                            //角色权限管理
                            startActivity(Intent(context, RoleManagementActivity::class.java))
                        }

                        // Opens CarrierListActivity directly. Id 10 reaches the same screen only
                        // through walletUpgrade.
                        24 -> {
                            startActivity(Intent(context, CarrierListActivity::class.java))
                        }

                        26 -> {//车源管理
                            startActivity(
                                Intent(
                                    context,
                                    TruckSourceListActivity::class.java
                                )
                            )
                        }

                        27 -> {//订单配置
                            startActivity(
                                Intent(
                                    context,
                                    OrderConfigurationActivity::class.java
                                )
                            )
                        }

                        28 -> {//车队管理
                            startActivity(
                                Intent(
                                    context,
                                    MotorcadeActivity::class.java
                                )
                            )
                        }

                        29 -> {//运力管理
                            startActivity(
                                Intent(
                                    context,
                                    TransportCapacityActivity::class.java
                                )
                            )
                        }

                        32 -> {//车辆去向
                            startActivity(
                                Intent(
                                    context,
                                    VehicleDistributionActivity::class.java
                                )
                            )
                        }

                        // Opens ReimbursementFromListActivity directly, while the reimbursement
                        // entry under id 4 goes through walletUpgrade.
                        34 -> {//垫付费账单
                            startActivity(
                                Intent(
                                    context,
                                    ReimbursementFromListActivity::class.java
                                )
                            )
                        }

                        35 -> {//费用明细
                            startActivity(
                                Intent(
                                    context,
                                    CostManagementActivity::class.java
                                )
                            )
                        }

                        // Opens the same department list that id 3 shows for roles outside 33 to
                        // 39, but here with no role check.
                        38 -> {
                            startActivity(Intent(context, DepartmentActivity::class.java))
                        }

                        41 -> {//员工录入
                            startActivity(Intent(context, EmployeeEntryActivity::class.java))
                        }

                        42 -> {//安全培训
                            startActivity(Intent(context, SafetyTrainingActivity::class.java))
                        }

                        43 -> {//安全检查
                            startActivity(Intent(context, SafetyInspectionActivity::class.java))
                        }

                        44 -> {//收发地
                            startActivity(Intent(context, AddressManagementActivity::class.java))
                        }

                        150 -> {//货物清单
                            startActivity(Intent(context, ListOfGoodsActivity::class.java))
                        }

                        151 -> {//公司详情编辑
                            // Logs the raw coId string before it is converted for the extra below,
                            // so a value that fails conversion can still be seen in the log.
                            logd("co_id 公司id${appViewModel.mUserInfo.value?.roleInfo?.company?.coId}")
                            startActivity(
                                Intent(
                                    context,
                                    CompanyNewDetailsActivity::class.java
                                )
                                    .apply {
                                        // toIntOrNull gives null when coId is missing or not an
                                        // integer, for example "12a"; the extra is then put as
                                        // null rather than skipped.
                                        putExtra(
                                            "co_id",
                                            appViewModel.mUserInfo.value?.roleInfo?.company?.coId?.toIntOrNull()
                                        )
                                        // Both the key and the value are the string "edit".
                                        putExtra(
                                            "edit",
                                            "edit",
                                        )
                                    }
                            )
                        }
                    }
                }

                // Web entries pass title and jump_url unchanged; both may be null if the model
                // lacks them.
                2 -> {
                    startActivity(
                        Intent(
                            context,
                            InvoiceActivity::class.java
                        ).apply {
                            putExtra("title", model.title)
                            putExtra("url", model.jump_url)
                        })
                }
            }

        }
        // Runs after the listener is set up; mManageToolList is the lazily read argument list,
        // passed through as it is.
        manageAdapter.setList(mManageToolList)
    }

    /**
     * Dismisses the given notification and returns true; the view parameter is not read.
     */
    private fun dismissAndConsume(notification: PopNotification, view: View): Boolean {
        notification.dismiss()
        return true
    }

    override fun lazyLoadData() {

    }

    override fun initListener() {


    }

    override fun onClick(v: View) {

    }

    override fun createObserver() {
        // Observes with the fragment as lifecycle owner, so the toast fires for every emission
        // while the fragment is active. The emitted value is ignored.
        mViewModel.verifyFreeLiveData.observe(this) {
            toast("安全验证成功")
        }

    }

    /**
     * Declared on the instance rather than in a companion object, so a ManagementToolsListFragment
     * must already exist to call it. The list is stored under "ManageTool", the key that
     * mManageToolList reads.
     */
    fun newInstance(data: ArrayList<ManageToolModel>): ManagementToolsListFragment {
        val args = Bundle()
        args.putParcelableArrayList("ManageTool", data)
        val fragment = ManagementToolsListFragment()
        // Arguments are set before the fragment is returned, so they are in place when the lazy
        // mManageToolList is first read in initView.
        fragment.arguments = args
        return fragment
    }

}
