/*
 * Declares a view model that adds nothing beyond BaseViewModel.
 */
package com.free.stormproxies.viewmodel.state

import com.free.jeepm.base.BaseViewModel

class MainViewModel : BaseViewModel() {




}
