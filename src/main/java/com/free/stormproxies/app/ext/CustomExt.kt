/*
 * Runs notNullAction with the smart-cast receiver when it is non-null, and otherwise runs
 * nullAction, which defaults to doing nothing.
 */
package com.free.stormproxies.app.ext

/**
 * 非空时执行 notNullAction，否则执行 nullAction
 */
inline fun <T:Any>  T?.notNull(notNullAction: (T) -> Unit,nullAction: () -> Unit={}){
    if (this!=null){
        notNullAction(this)
    }else{
        nullAction()
    }
}
