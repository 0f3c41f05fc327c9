/*
 * Supplies driver history suggestions to an AutoCompleteTextView, one row per entry in mList, with
 * a content line and a driver-name line. The content line renders the entry's htmlText as styled
 * text, and shows the plain driverPhone when htmlText is null or empty. The filter returns mList
 * as it stands, so the suggestions follow whatever the caller puts there.
 */
package com.example.dangerouscargodriver.base.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.HistoryAssistanceModel

class AutoCompleteTextViewHistoryAdapter(
    var mList: ArrayList<HistoryAssistanceModel>?,
    var context: Context
) : BaseAdapter(), Filterable {

    override fun getCount(): Int = mList?.size ?: 0

    override fun getItem(position: Int): Any? {
        return mList?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = View.inflate(context, R.layout.item_auto_complete, null)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        // This check is also true for a null list or a null entry. The content then gets null
        // text, which a TextView shows as empty.
        if (mList?.get(position)?.htmlText.isNullOrEmpty()) {
            tvContent.text = mList?.get(position)?.driverPhone
        } else {
            tvContent.text =
                Html.fromHtml(mList?.get(position)?.htmlText, Html.FROM_HTML_MODE_LEGACY)
        }
        tvName.text = mList?.get(position)?.driverName


        return view
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                filterResults.values = mList
                filterResults.count = mList?.size ?: 0
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, filterResut: Filter.FilterResults?) {
            }
        }
    }
}
