/*
 * request launches in viewModelScope and runs the block on the IO dispatcher. It turns the
 * response, or any exception, into a ResultState and posts it to the given LiveData. parseState is
 * the screen-side switch over those states.
 */
package com.free.jeepm.ktx

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.base.BaseVmDbActivity
import com.free.jeepm.network.BaseResponse
import com.free.jeepm.state.AppException
import com.free.jeepm.state.ResultState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程执行请求，解开数据外壳，把每个状态发给 resultState
 */
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    resultState: MutableLiveData<ResultState<T>>,
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中..."
): Job = viewModelScope.launch {
    if (isShowDialog) {
        // viewModelScope runs on the main thread, so setValue is allowed here and again after
        // withContext returns.
        loadingChange.showDialog.value = loadingMessage
        resultState.value = ResultState.Loading(loadingMessage)
    }
    val state = try {
        val response = withContext(Dispatchers.IO) { block() }
        // A response whose isSucces is false becomes an Error carrying its own code and message;
        // for example, a code of 1 keeps that code and its msg.
        if (response.isSucces()) ResultState.Success(response.getResponseData())
        else ResultState.Error(AppException(response.getResponseCode(), response.getResponseMsg()))
    } catch (e: Exception) {
        // Thrown failures get code -1 and the exception's message, or its toString when the
        // message is null.
        ResultState.Error(AppException(-1, e.message ?: e.toString(), e))
    }
    // The dialog is hidden before the final state is posted, and only if this call showed it.
    if (isShowDialog) loadingChange.dismissDialog.value = true
    resultState.value = state
}

/**
 * 按状态分发：成功 -> onSuccess(data)，失败 -> onError，加载中 -> 显示加载框
 */
fun <T> BaseVmDbActivity<*, *>.parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null,
    onLoading: (() -> Unit)? = null
) {
    when (resultState) {
        is ResultState.Loading -> {
            showLoading(resultState.loadingMessage)
            onLoading?.invoke()
        }
        is ResultState.Success -> {
            dismissLoading()
            onSuccess(resultState.data)
        }
        is ResultState.Error -> {
            dismissLoading()
            onError?.invoke(resultState.error)
        }
    }
}
