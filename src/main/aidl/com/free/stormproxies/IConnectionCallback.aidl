package com.free.stormproxies;

interface IConnectionCallback {
    void stateChanged(int state, String msg);
}
