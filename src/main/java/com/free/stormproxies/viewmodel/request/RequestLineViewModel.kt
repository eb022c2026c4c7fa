/*
 * Sends three API calls through the request helper, each writing its ResultState into its own
 * LiveData field for observers. Every method fills a string map, turns it into a body with
 * getRequestBody, and hands the call, the target field, true and a message string to request.
 */
package com.free.stormproxies.viewmodel.request

import androidx.lifecycle.MutableLiveData
import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.ktx.request
import com.free.jeepm.state.ResultState
import com.free.stormproxies.app.ext.getRequestBody
import com.free.stormproxies.app.network.apiService
import com.free.stormproxies.data.model.bean.ConnectResponse
import com.free.stormproxies.data.model.bean.HttpConfigResponse
import com.free.stormproxies.data.model.bean.LineBean

open class RequestLineViewModel : BaseViewModel() {

    val lineNodeLiveData = MutableLiveData<ResultState<LineBean>>()
    val clientConfigData = MutableLiveData<ResultState<HttpConfigResponse>>()
    val connectData = MutableLiveData<ResultState<ConnectResponse>>()


    //获取线路节点
    fun getLineNode() {

        // Left empty, so the line node body carries no fields.
        var map = HashMap<String, String>()
        request(
            { apiService.lineNodeLine(map.getRequestBody()) },
            lineNodeLiveData,true,"Request network..."
        )
    }

    //获取客户端配置
    fun getClientConfig() {

        var map = HashMap<String, String>()
        request(
            {  apiService.clientConfig(map.getRequestBody()) },
            clientConfigData,true,"In request..."
        )
    }

    //连接VPN，id 为 "0" 时不传 id
    fun connectVpn(type :String ,id :String) {

        var map = HashMap<String, String>()
        map["type"] = type
        // With id "0" the body holds only type; any other id, say "7", is sent alongside it.
        if ("0" != id){
            map["id"] = id
        }


        request(
            {  apiService.connectVpn(map.getRequestBody()) },
            connectData,true,"In request..."
        )
    }


}
