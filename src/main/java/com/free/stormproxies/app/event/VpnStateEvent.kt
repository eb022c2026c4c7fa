/*
 * Holds a message string that can be replaced after construction.
 */
package com.free.stormproxies.app.event

class VpnStateEvent(msg:String) {
    var message:String = msg
}
