/*
 * A FlexboxLayoutManager that caps its laid-out flex lines at maxLines and turns off scrolling in
 * both directions.
 */
package com.example.dangerouscargodriver.base.itemdecoration

import android.content.Context

import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

class LinesFlexBoxLayoutManager (context: Context): FlexboxLayoutManager(context) {
    var maxLines :Int = 1
    override fun getFlexLinesInternal(): List<FlexLine> {
        val flexLines = super.getFlexLinesInternal()
        val flexLinesSize = flexLines.size
        if (maxLines in 1 until flexLinesSize) {
            // Removes all the flex lines which exceeds the maxLines
            flexLines.subList(maxLines, flexLinesSize).clear()
        }
        return flexLines
    }

    override fun canScrollVertically(): Boolean = false
    override fun canScrollHorizontally(): Boolean = false
}
