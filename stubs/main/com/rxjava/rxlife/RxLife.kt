package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable

/**
 * Stand-in for RxLife (not served): a subscription made through life(owner) is disposed when the owner
 * is destroyed. Subscribe on the main thread, as Lifecycle.addObserver needs.
 */
fun <T : Any> Observable<T>.life(owner: LifecycleOwner): Observable<T> = doOnSubscribe { disposable ->
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
    })
}
