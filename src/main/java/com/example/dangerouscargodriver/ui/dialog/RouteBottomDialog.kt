/*
 * Bottom sheet shown after vehicle sources are published: it lists one row per arrival city, each
 * paired with the same departure city, and runs a 3-step countdown. newInstance puts the departure
 * name, arrival list, order id and main route id into the arguments bundle, and onCreateView reads
 * them back. When the countdown finishes, it opens ReleaseSuccessActivity with the ids, posts
 * "AddOptionsActivity" to the shared eventViewModel and dismisses. The OK button cancels the
 * countdown job kept in job.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.DslAdapter
import com.angcyo.dsladapter.DslItemDecoration
import com.angcyo.dsladapter.dslItem
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.databinding.DialogRouteBottomBinding
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.activity.successful.ReleaseSuccessActivity
import com.example.dangerouscargodriver.utils.KtxFlowUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Job

/**
 * 成功发布车源的弹窗
 */

class RouteBottomDialog:BottomSheetDialogFragment() {

    var vb:DialogRouteBottomBinding?=null
    var job: Job? = null

    /**
     * Returns a new dialog rather than configuring this one; the values live in arguments so they
     * survive fragment recreation.
     */
    fun newInstance(toCityName:String,arriveArray:ArrayList<String>,tid :String,toCity:String?): RouteBottomDialog {
        val args=Bundle()
        args.putString("toCityName",toCityName)
        args.putStringArrayList("arriveArray",arriveArray)
        args.putString("tid",tid) //订单id
        args.putString("toCity",toCity)//主线路id
        val fragment=RouteBottomDialog()
        fragment.arguments=args
        return fragment
    }

    /**
     * Returns the default bottom sheet dialog unchanged.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    /**
     * Lazy, so one adapter serves the fragment and is created on first use in onCreateView.
     */
    val dslAdapter: DslAdapter by lazy { DslAdapter() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        vb=DialogRouteBottomBinding.inflate(inflater,container,false)
        vb?.tvTitle?.run {
            // The count is the size of the arriveArray argument, which also decides how many rows
            // are rendered below.
            text="已为您发布以下${arguments?.getStringArrayList("arriveArray")?.size}条车源"
        }
        vb?.rvDsl?.layoutManager= LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        vb?.rvDsl?.adapter=dslAdapter
        val itemDecoration=DslItemDecoration()
        itemDecoration.attachToRecyclerView(vb?.rvDsl)
        dslAdapter.render {
            // The !! requires arriveArray in the arguments, as newInstance sets it; without it
            // this throws while the view is created.
            arguments?.getStringArrayList("arriveArray")!!.forEach {
                dslItem(R.layout.item_route){
                    // Every row shows the same toCityName as its start and the captured list
                    // element as its end city.
                    itemBindOverride = { itemHolder, _, _, _ ->
                        itemHolder.tv(R.id.tv_start_city)?.run {
                            text= arguments?.getString("toCityName")
                        }
                        itemHolder.tv(R.id.tv_end_city)?.run {
                            text =it
                        }
                    }
                }
            }
        }

        //倒计時
        KtxFlowUtils.countDownCoroutines(3, {
            // The tick callback rewrites the button label with the remaining count, e.g.
            // "我知道了（2）".
            vb?.tvOk?.run {
                text="我知道了（${it}）"
            }
        }, {
            //跳转发布成功页面
            val intent=Intent(requireContext(),ReleaseSuccessActivity::class.java)
            // The order id travels as "tid" and the main route id as "from_id", alongside the
            // CARSOURCE type.
            intent.putExtra("tid",arguments?.getString("tid"))
            intent.putExtra("from_id",arguments?.getString("toCity"))
            intent.putExtra("type",ReleaseSuccessActivity.CARSOURCE)
            startActivity(intent)
            // Posting this name to the shared event model asks whoever observes it to close that
            // activity.
            eventViewModel.namedCloseActivity.value = "AddOptionsActivity"
            dialog?.dismiss()
        }, lifecycleScope
        ).also {
            // The job is kept so the OK button below can cancel the countdown.
            job=it
        }
        vb?.tvOk?.setOnClickListener {
            // Cancels the stored countdown job; job stays null only if the view was never created.
            job?.cancel()
        }

        return vb?.root
    }
}
