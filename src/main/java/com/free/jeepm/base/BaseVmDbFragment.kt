/*
 * Fragment counterpart of the activity base. onCreateView inflates the binding through the shared
 * reflection helper. onViewCreated creates the ViewModel, wires the loading events and runs
 * initView, createObserver and then initData. The first onResume schedules lazyLoadData once on
 * the main looper, and onDestroy drops anything still queued.
 */
package com.free.jeepm.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/**
 * Fragment 基类：同 BaseVmDbActivity，另在首次 onResume 后延迟 lazyLoadTime() 毫秒执行一次 lazyLoadData
 */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    /**
     * Kept per fragment instance, so a later resume, even after the view is rebuilt, never
     * schedules lazyLoadData again.
     */
    private var isFirst = true

    private val handler = Handler(Looper.getMainLooper())

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun lazyLoadData()

    abstract fun createObserver()

    abstract fun showLoading(message: String)

    abstract fun dismissLoading()

    abstract fun initData()

    open fun lazyLoadTime(): Long = 300

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDatabind = inflateBinding(this, inflater)
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = createViewModel(this, this)
        // Observing with viewLifecycleOwner ties the loading observers to the view, so they go
        // away with it and are added again on the next onViewCreated.
        observeLoading(mViewModel, viewLifecycleOwner, ::showLoading, ::dismissLoading)
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            handler.postDelayed({ lazyLoadData() }, lazyLoadTime())
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
