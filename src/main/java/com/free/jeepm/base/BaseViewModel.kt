/*
 * Gives every ViewModel its own pair of one-shot events that the base screens observe to show or
 * hide a loading dialog.
 */
package com.free.jeepm.base

import androidx.lifecycle.ViewModel
import com.free.jeepm.support.SingleLiveData

/**
 * ViewModel 基类：携带其请求的加载框显示/隐藏事件
 */
open class BaseViewModel : ViewModel() {

    val loadingChange = UiLoadingChange()

    class UiLoadingChange {
        //显示加载框，值为提示文字
        val showDialog = SingleLiveData<String>()
        //隐藏加载框
        val dismissDialog = SingleLiveData<Boolean>()
    }
}
