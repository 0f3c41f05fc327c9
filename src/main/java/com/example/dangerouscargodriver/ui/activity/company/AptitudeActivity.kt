/*
 * Shows a vertical list of a company's certificates and opens a photo viewer when one is tapped.
 * initView wires the adapter and click handler, initData asks the view model for the certificates
 * of the company passed in the intent, and createObserver pushes each result from certListLiveData
 * into the adapter with setList.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.bean.CompanyPortalInfo
import com.example.dangerouscargodriver.databinding.ActivityAptitudeBinding
import com.example.dangerouscargodriver.ui.activity.company.adapter.AptitudeAdapter
import com.example.dangerouscargodriver.utils.photoviewer.PhotoViewerActivity
import com.example.dangerouscargodriver.viewmodel.AptitudeViewModel

/**
 * 企业资质列表
 */
class AptitudeActivity : BaseAmazingActivity<ActivityAptitudeBinding, AptitudeViewModel>(ActivityAptitudeBinding::inflate) {

    /**
     * Read lazily on first access and cast to a nullable type, so a missing extra yields null and
     * the request below then passes a null company id.
     */
    private val companyPortalInfo by lazy {
        intent.getSerializableExtra("CompanyPortalInfo") as CompanyPortalInfo?
    }

    private var aptitudeAdapter = AptitudeAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        vb.title.headTitle.text = "企业资质"
        vb.title.ibBack.setOnClickListener {
            finish()
        }

        vb.rvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        vb.rvList.adapter = aptitudeAdapter
        // The viewer gets every item's cert_img in list order plus the tapped position, so tapping
        // the third row opens the viewer at index 2 of the full list.
        aptitudeAdapter.setOnItemClickListener { _, _, i ->
            PhotoViewerActivity.startPhotoViewerActivity(this,aptitudeAdapter.data.map { it.cert_img }.toTypedArray(),i)
        }
    }

    override fun initData() {
        // Posting puts the request on the list view's message queue, so it runs after the current
        // setup pass instead of inline.
        vb.rvList.post {
            mViewModel.certList(companyPortalInfo?.company_info?.co_id)
        }
    }

    override fun createObserver() {
        mViewModel.certListLiveData.observe(this) { aptitudeAdapter.setList(it) }
    }

    override fun initListener() {

    }
    override fun onClick(v: View?) {

    }

}
