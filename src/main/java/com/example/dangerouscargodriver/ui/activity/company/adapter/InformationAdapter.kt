package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.dangerouscargodriver.R
import java.util.ArrayList

/**
 * Pages come from the fragments list and tab labels come from fmListTag at the same index, so both
 * lists must have the same length and order.
 */
class InformationAdapter(
    var mContext: Context,
    fm: FragmentActivity,
    var fragments: ArrayList<Fragment>,
    private var fmListTag: ArrayList<String>
) : FragmentStateAdapter(fm) {
    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the stored instance rather than a new one, so each page is the exact fragment passed
     * into the list.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Inflates with a null parent, so layout params from the XML root are not applied. The caller
     * attaches the view as a tab.
     */
    fun getTabView(position: Int): View {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_information_type, null)
        val textView: TextView = view.findViewById(R.id.tv_tab)
        textView.text = fmListTag[position]
        return view
    }
}
