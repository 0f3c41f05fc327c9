/*
 * Displays one category of guide entries in a vertical list. The entries arrive as a parcelable
 * list under the "data" argument and are pushed into the adapter in lazyLoadData, not in initView.
 * Tapping an entry opens InvoiceActivity with that entry's jump_url passed as "url".
 */
package com.example.dangerouscargodriver.ui.activity.set_up

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.adapter.GuideAdapter
import com.example.dangerouscargodriver.base.fragment.BaseAmazingFragment
import com.example.dangerouscargodriver.bean.ManageToolModel
import com.example.dangerouscargodriver.databinding.FragmentGuideListBinding
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.viewmodel.UserGuideViewModel

class GuideListFragment : BaseAmazingFragment<FragmentGuideListBinding, UserGuideViewModel>(FragmentGuideListBinding::inflate) {

    /**
     * Created empty. It stays empty until lazyLoadData supplies the argument list.
     */
    private val adapter: GuideAdapter by lazy { GuideAdapter(arrayListOf()) }


    /**
     * Builds and returns a separate fragment; the instance it is called on is not configured. The
     * list may be null, in which case null is what lazyLoadData reads back.
     */
    fun newInstance(data: ArrayList<ManageToolModel>?):GuideListFragment{
         val args = Bundle()
         args.putParcelableArrayList("data",data)
         val fragment = GuideListFragment()
         fragment.arguments =args
         return fragment
    }


    override fun initView(savedInstanceState: Bundle?) {
        vb.rvList.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL,
            false
        )

        vb.rvList.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(requireActivity(), InvoiceActivity::class.java)
            // The adapter's data is cast to ManageToolModel. Position comes from the click
            // callback, so it indexes the list currently shown.
            intent.putExtra("url",(adapter.data[position] as ManageToolModel).jump_url)
            startActivity(intent)
        }
    }

    override fun lazyLoadData() {
        // Reads the same "data" key that newInstance writes.
        adapter.setList(arguments?.getParcelableArrayList<ManageToolModel>("data"))
    }

    override fun initListener() {
    }

    override fun onClick(v: View) {
    }

}
