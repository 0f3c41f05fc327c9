/*
 * Fetches the two data sets for the settled-success screen side by side and publishes them
 * together as one model.
 */
package com.example.dangerouscargodriver.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.getDateBody(
    townId: String,
    mEnterSuccessfulModel: EnterSuccessfulModel,
    viewModel: EnterSuccessfulViewModel
) {
    val settledSuccessPromptParams = HashMap<String, Any?>().apply {
        put("town_id", townId)
    }
    // Both async blocks start before either await, so the two requests run at the same time.
    val settledSuccessPromptAsync = async {
        settledSuccessPrompt(viewModel, settledSuccessPromptParams)
    }
    val sgListParams = HashMap<String, Any?>().apply {
        put("from_id", townId)
        put("limit", 5)
    }
    val sgListAsync = async {
        sgList(viewModel, sgListParams)
    }
    // getOrNull leaves a field null when its call failed, without dropping the other result.
    mEnterSuccessfulModel.apply {
        mSettledSuccessPromptModel =
            settledSuccessPromptAsync.await()
                .getOrNull()?.data
        mSgListBeanList = sgListAsync.await().getOrNull()?.data?.list
    }
    // Runs only after both awaits, and setting LiveData value needs the main thread.
    viewModel.dataLiveData.value = mEnterSuccessfulModel
}
