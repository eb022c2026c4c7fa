package androidx.databinding

/**
 * Written by the data-binding code generator in a Gradle build; the runtime's ViewDataBinding needs it.
 * The hand-written bindings in com.free.stormproxies.databinding use no binding adapters, so it stays empty.
 */
interface DataBindingComponent
