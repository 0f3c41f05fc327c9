/*
 * Full-width dialog that lists payees, with a name, a masked phone, the tail of an account and an
 * amount on each row, and that the user can close only through its tvClass view. The companion
 * show functions are the entry point: they pass the lists to the constructor for the first display
 * and also store them in the arguments. initView falls back to those arguments when the fields are
 * null, then renders rows from the order list, or from the approval list only when the order list
 * is null or empty. onStart then stretches the window once it exists.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.base.fragment.BaseDialogFragment
import com.example.dangerouscargodriver.bean.ExamineApproveModel
import com.example.dangerouscargodriver.bean.OrderListBean
import com.example.dangerouscargodriver.databinding.DialogPayeeListBinding
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.viewmodel.PayeeListViewModel
import java.util.Objects

/**
 * 收款人列表弹窗
 */
class PayeeListDialog(var mOrderListBeanList: ArrayList<OrderListBean>? = null, var mExamineApproveModelList: ArrayList<ExamineApproveModel>? = null) :
    BaseDialogFragment<PayeeListViewModel, DialogPayeeListBinding>(DialogPayeeListBinding::inflate) {

    /**
     * Built once per dialog instance in init and filled by render in initView.
     */
    private val dslAdapter: DslAdapter

    init {
        dslAdapter = DslAdapter()
    }

    /**
     * The window exists only once the dialog has started, so sizing it here rather than in
     * initView takes effect.
     */
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm);
        // Width becomes the full screen width in pixels, while height keeps whatever the window
        // attributes already hold.
        dialog!!.window!!.setLayout((dm.widthPixels), dialog!!.window!!.attributes.height)//设置宽度
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A dialog rebuilt after rotation has only its arguments.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        mOrderListBeanList = mOrderListBeanList ?: arguments?.getSerializable("data") as ArrayList<OrderListBean>?
        mExamineApproveModelList = mExamineApproveModelList ?: arguments?.getParcelableArrayList("approveList")
        // Together with the key listener below and the outside-touch rule on the next line, this
        // leaves tvClass as the only way to close the dialog.
        Objects.requireNonNull(dialog)?.setCancelable(false)

        dialog!!.setCanceledOnTouchOutside(false);

        // 屏蔽返回键
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes both the down and up back events, so the dialog never
                // sees them; every other key passes through unchanged.
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }

        // dismiss() removes the fragment, so the dialog does not come back after recreation.
        vb.tvClass.setOnClickListener {
            dismiss()
        }

        vb.rvList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        vb.rvList.adapter = dslAdapter
        // The decoration draws each item's itemBottomInsert strip in that item's
        // itemDecorationColor, which is how the row separators set below appear.
        DslItemDecoration().attachToRecyclerView(vb.rvList);

        // Only one list is ever shown: with three order entries and five approvals, only the three
        // order rows appear. If both lists are null or empty, the list stays blank.
        dslAdapter.render {
            if ((mOrderListBeanList?.size ?: 0) > 0) {
                mOrderListBeanList?.withIndex()?.forEach { bean ->
                    dslItem(R.layout.item_payee) {
                        // The bind lambda captures bean, so each holder shows the entry it was
                        // created for, whatever position i the adapter reports.
                        itemBindOverride = { itemHolder, i, adapterItem, payloads ->
                            itemHolder.tv(R.id.tv_name)?.text = bean.value.payment_info?.card_name
                            itemHolder.tv(R.id.tv_content)?.text = StringBuilder().append(DlcTextUtils().getEncryptionPhone(bean.value.payment_info?.card_tel_no))
                                .append("[${DlcTextUtils().getEndVirlAcctNo(bean.value.payment_info?.card_virlAcctNo)}]")
                            itemHolder.tv(R.id.tv_money)?.text = StringBuilder().append("¥ ").append(bean.value.payment_info?.freight_final)
                        }
                        // For a list of three, indices 0 and 1 get a 1 dp separator in
                        // color_E7E7E7 and index 2 gets none, so no line is drawn under the last
                        // row.
                        if (bean.index != (mOrderListBeanList?.size ?: 0) - 1) {
                            itemBottomInsert = SizeUtils.dp2px(1f)
                            itemDecorationColor = ContextCompat.getColor(requireContext(), R.color.color_E7E7E7)
                        }
                    }
                }
            } else {
                if ((mExamineApproveModelList?.size ?: 0) > 0) {
                    mExamineApproveModelList?.withIndex()?.forEach { bean ->
                        dslItem(R.layout.item_payee) {
                            // Fills the same item_payee views as the order rows, but from the
                            // staff name, phone, bank card and total amount.
                            itemBindOverride = { itemHolder, i, adapterItem, payloads ->
                                itemHolder.tv(R.id.tv_name)?.text = bean.value.submit_staff_name
                                itemHolder.tv(R.id.tv_content)?.text = "${DlcTextUtils().getEncryptionPhone(bean.value.submit_staff_phone)}[${
                                    DlcTextUtils().getEndVirlAcctNo(bean.value.bank_card)
                                }]"
                                itemHolder.tv(R.id.tv_money)?.text = "¥ ${bean.value.total_amount}"
                            }
                            // Applies the same rule as the order rows: every row except the last
                            // gets a separator.
                            if (bean.index != (mExamineApproveModelList?.size ?: 0) - 1) {
                                itemBottomInsert = SizeUtils.dp2px(1f)
                                itemDecorationColor = ContextCompat.getColor(requireContext(), R.color.color_E7E7E7)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing from PayeeListViewModel is observed; the dialog depends only on the two lists.
     */
    override fun createObserver() {
    }

    /**
     * The lists are passed to the constructor and kept in the arguments as well, so they survive
     * if the system recreates the fragment.
     */
    companion object {
        fun show(
            fragment: Fragment,
            data: ArrayList<OrderListBean>? = null,
            approveList: ArrayList<ExamineApproveModel>? = null
        ): PayeeListDialog {
            // parentFragmentManager attaches the dialog alongside the calling fragment rather than
            // inside its child manager.
            val fm = fragment.parentFragmentManager
            return show(fm, data, approveList)
        }

        fun show(
            activity: FragmentActivity,
            data: ArrayList<OrderListBean>? = null,
            approveList: ArrayList<ExamineApproveModel>? = null
        ): PayeeListDialog {
            val fm = activity.supportFragmentManager
            return show(fm, data, approveList)
        }

        private fun show(
            fragmentManager: FragmentManager,
            data: ArrayList<OrderListBean>? = null,
            approveList: ArrayList<ExamineApproveModel>? = null
        ): PayeeListDialog {
            val dialog = PayeeListDialog(data, approveList)
            dialog.arguments = Bundle().apply {
                // The keys "data" and "approveList" must match the ones read back in initView, or
                // a recreated dialog comes up empty.
                putSerializable("data", data)
                putParcelableArrayList("approveList", approveList)
            }
            // show() only commits a transaction, so the returned dialog's views and window do not
            // exist yet when the caller receives it.
            dialog.show(fragmentManager, "PayeeListDialog")
            return dialog
        }
    }
}
