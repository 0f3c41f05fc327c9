/*
 * Binds the route section of the step-one publish form to the owning fragment and its view model.
 * Start and end cities come from an address selector dialog. It writes display text into the view
 * and view model, and an id triple into the fragment. The map pins and history buttons open other
 * screens or dialogs for the same fields. Typed detail addresses are copied into the view model as
 * the user edits. Named payloads push the fragment's stored addresses back into the edit fields.
 */
package com.example.dangerouscargodriver.ui.activity.resource.ordinary

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.angcyo.dsladapter.containsPayload
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.bean.address.ProvinceModel
import com.example.dangerouscargodriver.ui.activity.control.WeiXinLocationActivity
import com.example.dangerouscargodriver.ui.dialog.HistoryAddressDialog
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.view.addressselector.AddressSelectorDialog

class PublishStepOneItemBinder(private val fragment: PublishResourceStepOneNewFragment) :
    Function4<DslViewHolder, Int, DslAdapterItem, List<Any>, Unit> {
    override fun invoke(
        itemHolder: DslViewHolder,
        i: Int,
        adapterItem: DslAdapterItem,
        payloads: List<Any>
    ) {
        // Which rounded background is used depends only on whether dlcIsNotEmpty accepts the
        // fragment's sgId, and it is reapplied on every bind.
        itemHolder.view(R.id.cl_root)?.setBackgroundResource(
            if (dlcIsNotEmpty(fragment.sgId)) R.drawable.bg_log_rounded_white_15
            else R.drawable.bg_log_rounded_white_button_15
        )

        itemHolder.tv(R.id.tv_start_city)?.setOnClickListener {

            // The first callback receives ready text and stores it unchanged. The second receives
            // up to three levels and builds both the display text and startCityId from them.
            AddressSelectorDialog.show(fragment , { it ->
                itemHolder.tv(R.id.tv_start_city)?.text = it
                fragment.mViewModel.tv_start_address = it
            }, { provincesEntity: ProvinceModel?, citiesEntity: ProvinceModel?, areasEntity: ProvinceModel? ->
                val address = when {
                    // The deepest non-null level wins, and missing lower levels are padded with 0
                    // in the id. For example, province id 3 and city id 5 with no area give
                    // startCityId "3,5,0" and the two names joined by a comma.
                    areasEntity != null -> {
                        fragment.startCityId = "${provincesEntity?.id},${citiesEntity?.id},${areasEntity.id}"
                        "${provincesEntity?.name},${citiesEntity?.name},${areasEntity.name}"
                    }
                    citiesEntity != null -> {
                        fragment.startCityId = "${provincesEntity?.id},${citiesEntity.id},0"
                        "${provincesEntity?.name},${citiesEntity.name}"
                    }
                    provincesEntity != null -> {
                        fragment.startCityId = "${provincesEntity.id},0,0"
                        "${provincesEntity.name}"
                    }
                    else -> null
                }

                // When all three levels are null, the view text and view model field become null,
                // while startCityId keeps its previous value.
                itemHolder.tv(R.id.tv_start_city)?.text = address
                fragment.mViewModel.tv_start_address = address
            }, null, true)

        }
        itemHolder.tv(R.id.tv_end_city)?.setOnClickListener {

          // Mirrors the start-city handler but writes endCityId and the end address fields, using
          // the same padding rules.
          AddressSelectorDialog.show(fragment, { it ->
              itemHolder.tv(R.id.tv_end_city)?.text = it
              fragment.mViewModel.tv_end_address = it
          }, { provincesEntity: ProvinceModel?, citiesEntity: ProvinceModel?, areasEntity: ProvinceModel? ->
              val address = when {
                  areasEntity != null -> {
                      fragment.endCityId = "${provincesEntity?.id},${citiesEntity?.id},${areasEntity.id}"
                      "${provincesEntity?.name},${citiesEntity?.name},${areasEntity.name}"
                  }
                  citiesEntity != null -> {
                      fragment.endCityId = "${provincesEntity?.id},${citiesEntity.id},0"
                      "${provincesEntity?.name},${citiesEntity.name}"
                  }
                  provincesEntity != null -> {
                      fragment.endCityId = "${provincesEntity.id},0,0"
                      "${provincesEntity.name}"
                  }
                  else -> null
              }

              itemHolder.tv(R.id.tv_end_city)?.text = address
              fragment.mViewModel.tv_end_address = address
          }, null, true)
        }
        // The type extra "1" with request code 10 marks this as the start pick, against "0" and 20
        // for the end pin, so the two returned results can be told apart.
        itemHolder.img(R.id.iv_start_address)?.setOnClickListener {
            val intent = Intent(fragment.requireContext(), WeiXinLocationActivity::class.java)
            intent.putExtra("type", "1")
            fragment.startActivityForResult(intent, 10)
        }
        itemHolder.img(R.id.iv_end_address)?.setOnClickListener {
            val intent = Intent(fragment.requireContext(), WeiXinLocationActivity::class.java)
            intent.putExtra("type", "0")
            fragment.startActivityForResult(intent, 20)
        }
        // Argument 1 opens the history list for the start address and 2 opens it for the end; both
        // share one fragment tag.
        itemHolder.tv(R.id.tv_start_city_history)?.setOnClickListener {
            HistoryAddressDialog().newInstance(1).show(fragment.childFragmentManager, "HistoryAddressDialog")
        }
        itemHolder.tv(R.id.tv_end_city_history)?.setOnClickListener {
            HistoryAddressDialog().newInstance(2).show(fragment.childFragmentManager, "HistoryAddressDialog")
        }
        itemHolder.et(R.id.et_start_address)
            ?.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // When dlcIsNotEmpty rejects the current text, the view model gets null
                    // instead of the text.
                    fragment.mViewModel.et_start_address_text = if (dlcIsNotEmpty(s)) s.toString() else null
                }
            })
        itemHolder.et(R.id.et_end_address)
            ?.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    fragment.mViewModel.et_end_address_text = if (dlcIsNotEmpty(s)) s.toString() else null
                }
            })

        // These payloads copy etStartAddress or etEndAddress from the fragment into the edit
        // field, and the watcher above then copies that text into the view model. If a payload
        // list holds both, only the start branch runs because when stops at its first match.
        when {
            payloads.containsPayload("update_et_start_address") -> {
                itemHolder.et(R.id.et_start_address)?.setText(fragment.etStartAddress)
            }
            payloads.containsPayload("update_et_end_address") -> {
                itemHolder.et(R.id.et_end_address)?.setText(fragment.etEndAddress)
            }
        }
    }
}
