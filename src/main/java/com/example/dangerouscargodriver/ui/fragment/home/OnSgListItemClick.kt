/*
 * Click handler for one SgListBean row of SgListHomeFragment. Logged-in users go to one of two
 * activities, chosen by the row's similar count, and others see NotLoggedInDialog. Every branch
 * works through the fragment, so it must still be attached when the click fires.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import android.content.Intent
import android.view.View
import com.example.dangerouscargodriver.bean.SgListBean
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.activity.goods.SimilarSourcesGoodsActivity
import com.example.dangerouscargodriver.ui.activity.order_now.ResourceDetailActivity
import com.example.dangerouscargodriver.ui.dialog.NotLoggedInDialog

internal class OnSgListItemClick(
	private val data: SgListBean,
	private val owner: SgListHomeFragment,
) : Function1<View, Unit> {
	override fun invoke(it: View) {
		if (AuthController.Instance().checkLogin()) {
			// 有相似货源时跳转相似货源界面，否则进入货源详情
			if ((data.base_info?.similar_num ?: 0) > 0) {
				val intent = Intent(owner.requireContext(), SimilarSourcesGoodsActivity::class.java)
				intent.putExtra("similar_sg_id", data.base_info?.sg_id)
				owner.startActivity(intent)
			} else {
				// The detail screen gets the id as a String under sgId, plus show true and type
				// "1". The similar screen gets the raw value under similar_sg_id.
				val intent = Intent(owner.activity, ResourceDetailActivity::class.java)
				intent.putExtra("sgId", data.base_info?.sg_id.toString())
				intent.putExtra("show", true)
				intent.putExtra("type", "1")
				owner.startActivity(intent)
			}
		} else {
			NotLoggedInDialog()
				.show(owner.childFragmentManager, "NotLoggedInDialog")
		}
	}
}
