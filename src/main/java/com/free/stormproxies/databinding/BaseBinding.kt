/*
 * Passes a null component and no observed fields to ViewDataBinding and answers its binding hooks
 * with no-ops, so nothing is ever pending or rebound.
 */
package com.free.stormproxies.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

/**
 * Base of the hand-written bindings (the data-binding compiler needs the Android Gradle plugin): each
 * binding holds the views its screen reads and wires its click variable to the clickable views.
 */
abstract class BaseBinding(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0) {

    /**
     * The id must exist under root; a missing view makes setOnClickListener throw on null.
     */
    protected fun tap(id: Int, action: () -> Unit) = root.findViewById<View>(id).setOnClickListener { action() }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false
}
