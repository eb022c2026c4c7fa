/*
 * Loading and Error extend ResultState<Nothing>, and the covariant out T lets them stand for any
 * ResultState<T>.
 */
package com.free.jeepm.state

/**
 * 请求状态：加载中、成功（携带数据）、失败（携带异常）
 */
sealed class ResultState<out T> {
    data class Loading(val loadingMessage: String) : ResultState<Nothing>()
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val error: AppException) : ResultState<Nothing>()
}

/** 请求失败，errorMsg 为给用户看的信息 */
class AppException(val errorCode: Int, val errorMsg: String, cause: Throwable? = null) : Exception(errorMsg, cause)
