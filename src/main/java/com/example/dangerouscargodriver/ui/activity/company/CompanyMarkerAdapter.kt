/*
 * Gives AMap a custom info window that shows the tapped marker's title. One layout is inflated and
 * reused for every marker, and getInfoContents returns null.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.example.dangerouscargodriver.R

class CompanyMarkerAdapter(var context: Context) : AMap.InfoWindowAdapter {

    var infoWindow: View? = null

    override fun getInfoWindow(marker: Marker?): View? {
        // Inflated only on the first call; later markers get the same view with just the text
        // replaced.
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(context).inflate(R.layout.text_amap_info_window, null)
        }
        val titleView = infoWindow?.findViewById<TextView>(R.id.tv_text)
        titleView?.text = marker?.title
        return infoWindow
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

}
