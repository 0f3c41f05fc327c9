/*
 * Holds LiveData outputs fed by three backend calls: recognising consignment text, looking up
 * route coordinates and distances, and submitting a batch. Recognition and batch submission go
 * through request(), which publishes the response data on success. The distance lookup runs its
 * own coroutine, fills each map in place, and posts the list only if no lookup throws.
 */
package com.example.dangerouscargodriver.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.bean.BatchAddSgModel
import com.example.dangerouscargodriver.bean.SgDataDiscern
import com.example.dangerouscargodriver.ext.onError
import com.example.dangerouscargodriver.ext.request
import com.example.dangerouscargodriver.utils.DlcTextUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class IntelligenceConsignmentViewModel : BaseViewModel() {
    var sgDataDiscernViewModel = MutableLiveData<SgDataDiscern>()

    /**
     * Receives the same list passed to getDistanceByAreaName, with coordinate and distance keys
     * added to entries that name both areas.
     */
    var sgListDataAddress = MutableLiveData<ArrayList<HashMap<String, Any?>>>()

    var batchAddSgState = MutableLiveData<BatchAddSgModel>()

    fun sgDataDiscern(sgData: String) {
        val map = mapOf(
            "sgData" to sgData
        )
        request(
            { mApi.sgDataDiscern(getJsonRequestBody(map)) },
            {
                // Copies the response's single time onto every recognised entry as its
                // installTime; if data is null, nothing is copied and null is published.
                it.data?.info?.forEach { i ->
                    i.installTime = it.data?.time
                }
                sgDataDiscernViewModel.value = it.data
            },
            {}
        )
    }

    fun getDistanceByAreaName(list: ArrayList<HashMap<String, Any?>>) {
        loadingChange.showDialog.value = "加载中..."
        viewModelScope.launch {
            try { coroutineScope {
            // Fill in coordinates and distance for entries that name both areas
            list.forEach { i ->
                if (DlcTextUtils().isNotEmpty(i["from_name"]) && DlcTextUtils().isNotEmpty(
                        i["to_name"]
                    )
                ) {
                    // Each entry's deferred is awaited before the loop moves on, so lookups run
                    // one at a time; the five awaits reuse one call's result.
                    val deferredResult = async {
                        mApi.getDistanceByAreaName(getJsonRequestBody(i))
                    }
                    i["from_lng"] =
                        deferredResult.await().data?.from_lng
                    i["from_lat"] =
                        deferredResult.await().data?.from_lat
                    i["to_lng"] =
                        deferredResult.await().data?.to_lng
                    i["to_lat"] =
                        deferredResult.await().data?.to_lat
                    i["distance"] = deferredResult.await().data?.distance
                }
            }
            } } catch (e: CancellationException) {
                // Rethrowing lets coroutine cancellation finish instead of being reported as a
                // failure.
                throw e
            } catch (e: Exception) {
                // A failed lookup is reported as request() reports it, and nothing is published.
                onError(e) {}
                loadingChange.dismissDialog.value = false
                return@launch
            }
            // Entries missing either name reach observers unchanged.
            sgListDataAddress.postValue(list)
        }

    }

    fun batchAddSg(params: HashMap<String, Any?>) {
        request(
            {  mApi.batchAddSg(getJsonRequestBody(params)) },
            {
                batchAddSgState.value = it.data
            },
            {}
        )
    }
}
