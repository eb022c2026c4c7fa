/*
 * Clients receive the ordinals Idle 0, Connecting 1, Connected 2 and Stopped 3, so reordering the
 * constants changes their meaning.
 */
package com.free.stormproxies.service

object BaseService {

    /**
     * VPN 服务状态，按 ordinal 经 AIDL 传给界面；canStop 为 true 时连接按钮执行断开
     */
    enum class State(val canStop: Boolean = false) {
        Idle,
        Connecting(true),
        Connected(true),
        Stopped
    }
}
