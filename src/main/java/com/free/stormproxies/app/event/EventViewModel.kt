/*
 * Holds shared events. lineSelectEvent carries a LineSelectBus through SingleLiveData when the
 * region is switched.
 */
package com.free.stormproxies.app.event

import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.support.SingleLiveData
import com.free.stormproxies.data.model.bean.LineSelectBus

class EventViewModel :BaseViewModel(){
    /**
     * 切换地区事件
     */
    val lineSelectEvent = SingleLiveData<LineSelectBus>()



}
