package com.example.dangerouscargodriver.ui.activity.company.adapter

import android.content.Context
import android.os.Bundle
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
    private val createdPositions = HashSet<Int>()

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the stored instance the first time a page is created. Later calls for that page get a
     * new instance of the same class with a copy of its arguments, which replaces the list entry.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment = fragments[position]
        if (createdPositions.add(position)) {
            return fragment
        }
        val fresh = fragment.javaClass.newInstance()
        fresh.arguments = fragment.arguments?.let { Bundle(it) }
        fragments[position] = fresh
        return fresh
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
