/*
 * Bottom sheet that lists a user's bank cards and returns the one tapped. onCreateView asks
 * CashierDeskViewModel for the cards of the user_account_no argument and redraws the list each
 * time acctBankCardListLiveData emits. A tapped row is passed to the bank callback and the sheet
 * closes. A footer row opens WebActivity to add a card, passing the account arguments along, and
 * onStart fixes the sheet at 550dp. Create the dialog through newInstance so the arguments bundle
 * and the callback are both in place.
 */
package com.example.dangerouscargodriver.ui.activity.bank.lian

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.dslItem
import com.blankj.utilcode.util.SizeUtils
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.AcctBankCardModel
import com.example.dangerouscargodriver.databinding.DialogBankCardListBinding
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.utils.DlcTextUtils
import com.example.dangerouscargodriver.viewmodel.CashierDeskViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BankCardListDialog : BottomSheetDialogFragment() {
    /**
     * Scoped to this fragment, so each dialog instance gets its own view model.
     */
    val mViewModel by viewModels<CashierDeskViewModel>()
    var vb: DialogBankCardListBinding? = null

    /**
     * Read lazily from the arguments; it is 0 when the key is absent or when newInstance received
     * null.
     */
    val selectId: Int by lazy {
         arguments?.getInt("selectId", 0) ?: 0
    }

    /**
     * Held only in memory, not in the arguments bundle.
     */
    var bank: ((AcctBankCardModel) -> Unit)? = null

    /**
     * Builds and returns a separate dialog and leaves the receiver's own fields untouched; a null
     * selectedCardId is stored as 0.
     */
    fun newInstance(user_account_no: String?, user_account_type: String?, selectedCardId: Int?, bank: (AcctBankCardModel) -> Unit): BankCardListDialog{
      var  bundle = Bundle();
         bundle.putString("user_account_no",user_account_no)
         bundle.putString("user_account_type",user_account_type)
         bundle.putInt("selectId",selectedCardId ?: 0)

        var bankCardListDialog =  BankCardListDialog()
        bankCardListDialog.bank = bank
        bankCardListDialog.arguments = bundle;
        return bankCardListDialog
    }

    var dslAdapter = DslAdapter()


    /**
     * Runs once the dialog window exists, which is why the bottom sheet container can be looked up
     * here.
     */
    override fun onStart() {
        super.onStart()
        //设置dialog的高度
        val windowManager = requireActivity().windowManager
        val defaultDisplay = windowManager.getDefaultDisplay()
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        //获取屏幕高度
        val height = metrics.heightPixels
        //获取到底部弹窗，把弹窗的高度设置为550dp
        val bottomSheetDialog = dialog as BottomSheetDialog
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog; the container
        // is null-checked in case it is not in the window.
        val parent: View? = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        if (parent != null) {
            val lp = parent.layoutParams
            lp?.height = SizeUtils.dp2px(550.0f)
        }
        //弹窗一直保持展开状态
        bottomSheetDialog.behavior.peekHeight = SizeUtils.dp2px(550.0f)

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb = DialogBankCardListBinding.inflate(inflater, container, false)
        // The request is sent before the observer is attached; LiveData still delivers its latest
        // value to an observer that starts later.
        mViewModel.acctBankCardList(arguments?.getString("user_account_no"))
        mViewModel.acctBankCardListLiveData.observe(viewLifecycleOwner){
            dslAdapter.render {
                // Each emission replaces the card rows instead of appending to them, and a null
                // list leaves no card rows.
                clearItems()
                it?.forEach { card ->
                    dslItem(R.layout.item_acct_bank_card) {
                        itemData = card
                        // Shows the bank name followed, in parentheses, by what
                        // DlcTextUtils().getEndVirlAcctNo returns for the card number.
                        itemBindOverride = { itemHolder, _, _, _ ->
                            itemHolder.tv(R.id.tv_bank_name)?.text = "${card.bank_name}(${DlcTextUtils().getEndVirlAcctNo(card.bank_card_number)})"
                        }
                        // With no callback set, a tap only dismisses the sheet.
                        itemClick = {
                            bank?.invoke(card)
                            dismiss()
                        }
                    }
                }
            }
        }
        vb?.ivClose?.setOnClickListener {
            dialog?.dismiss()
        }
        vb?.rvDsl?.apply {
            adapter = dslAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        DslItemDecoration().attachToRecyclerView(vb?.rvDsl)

        dslAdapter.itemSelectorHelper.selectorModel = 1

        // The footer is inserted once per view creation, after the data observer has been
        // registered.
        dslAdapter.render { insertFooterItem(ItemBankFoot()) }

        return vb?.root
    }
    // 底部添加item
    inner class ItemBankFoot : DslAdapterItem(){
        init {
            itemTag = "ItemBankFoot"
            itemLayoutId = R.layout.item_bank_card_foot
        }
        override fun onItemBind(
            itemHolder: DslViewHolder,
            itemPosition: Int,
            adapterItem: DslAdapterItem,
            payloads: List<Any>
        ) {
            super.onItemBind(itemHolder, itemPosition, adapterItem, payloads)
            // Builds a relative web route whose query carries the session token from
            // AuthController and both account arguments, then hands it to WebActivity under the
            // "Url" extra.
            itemHolder.view(R.id.ll_add_bank)?.setOnClickListener {
                val intent =
                    Intent(itemHolder.context, WebActivity::class.java)
                val stringBuilder = StringBuilder()
                stringBuilder.append("webview/#/addCardInfo")
                stringBuilder.append("?version=")
                stringBuilder.append("4.7.10")
                stringBuilder.append("&token=")
                stringBuilder.append(AuthController.Instance().getToken())
                stringBuilder.append("&appType=Android")
                stringBuilder.append("&user_account_no=")
                stringBuilder.append(arguments?.getString("user_account_no"))
                stringBuilder.append("&user_account_type=")
                stringBuilder.append(arguments?.getString("user_account_type"))
                stringBuilder.append("&eventName=addCard")
                intent.putExtra("Url", stringBuilder.toString())
                itemHolder.context.startActivity(intent)
            }
        }
    }


}
