/*
 * Adds nothing to BaseViewModel beyond its loading-dialog events.
 */
package com.free.stormproxies.viewmodel.request

import com.free.jeepm.base.BaseViewModel

class RequestContactViewModel : BaseViewModel()
