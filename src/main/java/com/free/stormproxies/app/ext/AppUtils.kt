/*
 * Returns the package name of the App singleton held in App.intance.
 */
package com.free.stormproxies.app.ext

import com.free.stormproxies.app.App

object AppUtils {

    fun getAppPackageName() : String = App.intance.packageName
}
