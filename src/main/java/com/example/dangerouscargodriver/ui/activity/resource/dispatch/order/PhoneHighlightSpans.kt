/*
 * Builds the spans for a matched phone number in the order detail text: one HighlightSpan in
 * color_FF5576FA whose click opens the dialer.
 */
package com.example.dangerouscargodriver.ui.activity.resource.dispatch.order

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import com.drake.spannable.span.HighlightSpan
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.OrderListBean
import kotlin.text.MatchResult

/**
 * @Description 高亮装货电话，点击后打开拨号界面
 */
internal class PhoneHighlightSpans(
    private val activity: MyNewOrderDetailInfoActivity,
    private val bean: OrderListBean
) : Function1<MatchResult, Any> {
    override fun invoke(result: MatchResult): Any {
        return arrayOf(
            HighlightSpan(
                color = ContextCompat.getColor(
                    activity,
                    R.color.color_FF5576FA
                )
            ) { _: View ->
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:${bean.address_info?.get(0)?.from_load_phone ?: ""}"
                    )
                )
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                activity.startActivity(dialIntent)
            }
        )
    }
}
