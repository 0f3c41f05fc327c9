/*
 * Shows a truck's operating figures from a TruckInfoBean.CountDTO passed in the arguments under
 * "base". initView fills the settled time, work time, work weight, order total and revenue labels.
 * Each figure shows "-" when it is null or zero, and otherwise gets a unit suffix (H, 吨, 单).
 * Revenue gets no suffix.
 */
package com.example.dangerouscargodriver.ui.activity.truck.fragment

import android.os.Bundle
import android.view.View
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.TruckInfoBean
import com.example.dangerouscargodriver.databinding.FragmentVehicleDataBinding
import com.example.dangerouscargodriver.viewmodel.VehicleDataViewModel

/**
 * 运营数据
 */
class VehicleDataFragment :
    BaseAmazingFragment<FragmentVehicleDataBinding, VehicleDataViewModel>(
        FragmentVehicleDataBinding::inflate
    ) {


    override fun initView(savedInstanceState: Bundle?) {
        // The fragment must be created through newInstance or with the same "base" key. A missing
        // value makes this non-null cast throw.
        val base = arguments?.getSerializable("base") as TruckInfoBean.CountDTO
        vb.tvSettledTime.text = base.base.settledTime
        // workTime is compared as a number: 8.5 shows "8.5H", while null or 0.0 shows "-".
        if (base.base.workTime != null && base.base.workTime != 0.0) {
            vb.tvWorkTime.text = "${base.base.workTime ?: "0"}H"
        } else {
            vb.tvWorkTime.text = "-"
        }
        if (base.base.workWeight != null) {
            if (base.base.workWeight?.toDoubleOrNull() != 0.0) {
                vb.tvWorkWeight.text = "${base.base.workWeight ?: "0"}吨"
            } else {
                vb.tvWorkWeight.text = "-"
            }
        } else {
            vb.tvWorkWeight.text = "-"
        }
        if (base.order.total != null) {
            if (base.order.total?.toDoubleOrNull() != 0.0) {
                vb.tvTotal.text = "${base.order.total ?: "0"}单"
            } else {
                vb.tvTotal.text = "-"
            }
        } else vb.tvTotal.text = "-"
        if (base.order.revenue != null) {
            if (base.order.revenue?.toDoubleOrNull() != 0.0) {
                vb.tvRevenue.text = base.order.revenue ?: "0"
            } else {
                vb.tvRevenue.text = "-"
            }
        } else {
            vb.tvRevenue.text = "-"
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun lazyLoadData() {

    }

    /**
     * Stores the bean under "base", the key initView reads back.
     */
    fun newInstance(base: TruckInfoBean.CountDTO): VehicleDataFragment {
        val args = Bundle()
        args.putSerializable("base", base)
        val fragment = VehicleDataFragment()
        fragment.arguments = args
        return fragment
    }
}
