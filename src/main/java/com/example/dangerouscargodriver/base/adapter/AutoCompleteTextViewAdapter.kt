/*
 * Supplies company suggestions to an AutoCompleteTextView, one row per item in mList. getView
 * builds each row from the item's coNameArr segments. It wraps each segment in an inline font tag
 * and turns the joined markup into styled text with Html.fromHtml. When isListEmpty reports that
 * array as empty, the row shows the item's toString instead. The filter hands back mList as it
 * stands, so the rows shown are whatever the caller has put there.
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
import com.angcyo.dsladapter.isListEmpty
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.SelectCompanyModel

class AutoCompleteTextViewAdapter(
    var mList: ArrayList<SelectCompanyModel>?,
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
        // Segments are joined with no separator. A segment whose hit is 1 gets the first colour,
        // and any other value gets the second. For example, 'Ab' (hit 1) followed by 'cd' (hit 0)
        // gives 'Ab' in the first colour, then 'cd' in the second.
        if(!mList?.get(position)?.coNameArr.isListEmpty()) {
            val builder = StringBuilder()
            mList?.get(position)?.coNameArr!!.forEach {
                if(it.hit == 1) {
                    builder.append(
                        "<font color=\'#5576FF\' size=\'14\'>" + it.value + "</font>")
                }else{
                    builder.append(
                        "<font color=\'#444444\' size=\'14\'>" + it.value + "</font>")
                }
            }
            tvContent.text = Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY)
        }else {
            tvContent.text = mList?.get(position)?.toString() ?: ""
        }
        return view
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = Filter.FilterResults()
                filterResults.values = mList
                filterResults.count = mList?.size ?: 0
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, filterResut: Filter.FilterResults?) {
            }
        }
    }
}
