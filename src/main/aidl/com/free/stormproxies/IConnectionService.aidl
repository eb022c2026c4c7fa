package com.free.stormproxies;

import com.free.stormproxies.IConnectionCallback;

interface IConnectionService {
    void registerCallback(IConnectionCallback callback);
}
