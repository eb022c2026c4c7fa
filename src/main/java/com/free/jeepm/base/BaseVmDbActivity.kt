/*
 * Builds a screen from its two generic arguments. Reflection finds the binding class and calls its
 * static inflate, and ViewModelProvider creates the ViewModel class. onCreate then wires the
 * ViewModel's loading events to showLoading and dismissLoading before it calls initView and
 * createObserver. The top-level helpers are shared with the fragment base.
 */
package com.free.jeepm.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.reflect.ParameterizedType

/**
 * Activity 基类：按泛型参数创建 ViewModel 与 DataBinding，再依次调用 initView、createObserver
 */
abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    private var loadingDialog: ProgressDialog? = null

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun createObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding and ViewModel are lateinit and are assigned before initView and
        // createObserver, which may read both; reading either one earlier throws
        // UninitializedPropertyAccessException.
        mDatabind = inflateBinding(this, layoutInflater)
        setContentView(mDatabind.root)
        mViewModel = createViewModel(this, this)
        observeLoading(mViewModel, this, ::showLoading, ::dismissLoading)
        initView(savedInstanceState)
        createObserver()
    }

    open fun showLoading(message: String) {
        // One ProgressDialog is reused, so repeated show events only change its message and never
        // stack dialogs.
        loadingDialog = loadingDialog ?: ProgressDialog(this)
        loadingDialog?.setMessage(message)
        loadingDialog?.show()
    }

    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        // Dismissing first keeps the dialog window from outliving the destroyed activity.
        dismissLoading()
        super.onDestroy()
    }
}

/** 子类声明的第 index 个泛型参数 */
@Suppress("UNCHECKED_CAST")
internal fun <T> typeArgument(owner: Any, index: Int): Class<T> {
    // Walks up the superclass chain to the first parameterized supertype, so a subclass of a
    // concrete screen still resolves. If there is none, genericSuperclass becomes null and the
    // cast throws.
    var type = owner.javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    // Index 0 is VM and index 1 is DB, matching the base classes' parameter order; the arguments
    // must be concrete classes, or the cast fails.
    return type.actualTypeArguments[index] as Class<T>
}

/** 调用 DB 的静态 inflate(LayoutInflater) */
@Suppress("UNCHECKED_CAST")
internal fun <DB : ViewDataBinding> inflateBinding(owner: Any, inflater: LayoutInflater): DB =
    typeArgument<DB>(owner, 1).getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as DB

internal fun <VM : BaseViewModel> createViewModel(owner: Any, store: ViewModelStoreOwner): VM =
    ViewModelProvider(store).get(typeArgument<VM>(owner, 0))

internal fun observeLoading(vm: BaseViewModel, owner: LifecycleOwner, show: (String) -> Unit, dismiss: () -> Unit) {
    vm.loadingChange.showDialog.observe(owner) { show(it) }
    vm.loadingChange.dismissDialog.observe(owner) { dismiss() }
}
