/*
 * Holds a web page title, url and id as plain, unobserved fields.
 */
package com.free.stormproxies.viewmodel.state

import com.free.jeepm.base.BaseViewModel

class WebViewModel :BaseViewModel(){
    var showTitle = ""

    //链接
    var url = ""

    var webId = 0


}
