/*
 * Lets request read the success flag, code, data and message from any server response format.
 */
package com.free.jeepm.network

/**
 * 服务器返回的数据外壳，由 app 按其接口格式实现
 */
abstract class BaseResponse<T> {

    abstract fun isSucces(): Boolean

    abstract fun getResponseCode(): Int

    abstract fun getResponseData(): T

    abstract fun getResponseMsg(): String
}
