/*
 * Builds one Retrofit client on first use, with Gson converting JSON bodies. The POST endpoints
 * are suspend functions; each takes a prepared request body and returns the shared ApiResponse
 * envelope that request reads.
 */
package com.free.stormproxies.app.network

import com.free.jeepm.network.BaseResponse
import com.free.stormproxies.R
import com.free.stormproxies.app.AppContext
import com.free.stormproxies.data.model.bean.ConnectResponse
import com.free.stormproxies.data.model.bean.HttpConfigResponse
import com.free.stormproxies.data.model.bean.LineBean
import com.free.stormproxies.data.model.bean.UpdateResponse
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** 服务器地址取自 R.string.base_url */
val apiService: ApiService by lazy {
    // Endpoint paths have no leading slash, so they resolve under the base URL's own path;
    // Retrofit requires that URL to end in a slash.
    Retrofit.Builder()
        .baseUrl(AppContext.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

interface ApiService {

    @POST("api/line/list")
    suspend fun lineNodeLine(@Body body: RequestBody): ApiResponse<LineBean>

    @POST("api/client/config")
    suspend fun clientConfig(@Body body: RequestBody): ApiResponse<HttpConfigResponse>

    @POST("api/connect")
    suspend fun connectVpn(@Body body: RequestBody): ApiResponse<ConnectResponse>

    @POST("api/update")
    suspend fun getUpdate(@Body body: RequestBody): ApiResponse<UpdateResponse>

    @POST("api/connect/report")
    suspend fun connectSuccessReport(@Body body: RequestBody): ApiResponse<Any?>

    @POST("api/disconnect")
    suspend fun disconnect(@Body body: RequestBody): ApiResponse<Any?>
}

/** 服务器返回的数据外壳：code 为 0 即成功 */
class ApiResponse<T>(val code: Int, val msg: String, val data: T) : BaseResponse<T>() {

    /**
     * Only code 0 succeeds; request turns any other code into an error carrying this msg.
     */
    override fun isSucces() = code == 0

    override fun getResponseCode() = code

    override fun getResponseData() = data

    override fun getResponseMsg() = msg
}
