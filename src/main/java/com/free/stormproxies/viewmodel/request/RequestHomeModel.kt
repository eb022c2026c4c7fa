/*
 * Each call launches a separate request without a loading dialog and posts its ResultState to one
 * LiveData; screens observe updateData and connectSuccessData.
 */
package com.free.stormproxies.viewmodel.request

import androidx.lifecycle.MutableLiveData
import com.free.jeepm.ktx.request
import com.free.jeepm.state.ResultState
import com.free.stormproxies.app.ext.getRequestBody
import com.free.stormproxies.app.network.apiService
import com.free.stormproxies.data.model.bean.UpdateResponse

/**
 * 首页请求：连接与客户端配置沿用 RequestLineViewModel，另有更新检查、连接上报与断开
 */
class RequestHomeModel : RequestLineViewModel() {

    val updateData = MutableLiveData<ResultState<UpdateResponse>>()
    val connectSuccessData = MutableLiveData<ResultState<Any?>>()
    /**
     * Private, so the disconnect result is posted but nothing outside this class can observe it.
     */
    private val disconnectData = MutableLiveData<ResultState<Any?>>()

    //检查更新
    fun getUpdate() {
        // Sends an empty map; repeated calls are not merged, and each launches its own request.
        request({ apiService.getUpdate(HashMap<String, String>().getRequestBody()) }, updateData)
    }

    //连接成功上报
    fun connectSuccessReport() {
        request({ apiService.connectSuccessReport(HashMap<String, String>().getRequestBody()) }, connectSuccessData)
    }

    //断开连接
    fun disconnect() {
        request({ apiService.disconnect(HashMap<String, String>().getRequestBody()) }, disconnectData)
    }
}
