/*
 * Shows a server-line picker with a full list loaded through RequestLineViewModel and a recent
 * list taken from the history cached in CacheUtil. Picking from either list stores the line as
 * selected, closes the screen and posts a LineSelectBus on the shared event view model. Typed text
 * filters the full list against dataSource, the unfiltered copy saved when a request succeeds.
 * Each shown item is pinged off the main thread, and its row is redrawn with the result.
 */
package com.free.stormproxies.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.free.jeepm.base.BaseViewModel
import com.free.jeepm.ktx.parseState
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.app.eventViewModel
import com.free.stormproxies.app.ext.init
import com.free.stormproxies.app.ext.lastTwoData
import com.free.stormproxies.app.util.CacheUtil
import com.free.stormproxies.app.util.PingUtil
import com.free.stormproxies.data.model.bean.LineItem
import com.free.stormproxies.data.model.bean.LineSelectBus
import com.free.stormproxies.databinding.ActivityLineBinding
import com.free.stormproxies.ui.adapter.LineAdapter
import com.free.stormproxies.viewmodel.request.RequestLineViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LineActivity : BaseActivity<BaseViewModel, ActivityLineBinding>() {
    private val lineAdapter by lazy {
        LineAdapter(arrayListOf())
    }
    private val recentAdapter by lazy {
        LineAdapter(arrayListOf())
    }
    /**
     * Full list from the last successful request; the search reads it, so before the first
     * response any non-empty query shows nothing.
     */
    private var dataSource: List<LineItem> = arrayListOf()
    private val requestLineViewModel: RequestLineViewModel by viewModels()
    override fun initView(savedInstanceState: Bundle?) {
        //热门链接
        mDatabind.lineRecycler.init(LinearLayoutManager(this), lineAdapter)
        // Picking from the full list moves the item to the end of the cached history, dropping an
        // earlier entry with the same id; that history feeds the recent list.
        lineAdapter.setOnItemClickListener { adapter, _, position ->
            val lineInfo = adapter.getItem(position) as LineItem
            val history = CacheUtil.lines
            history.removeAll { it.id == lineInfo.id }
            history.add(lineInfo)
            CacheUtil.setLineList(history)
            CacheUtil.selectLineInfo = lineInfo
            finish()
            // finish() only schedules the close, so this event still reaches observers; a null
            // flag or name is sent as an empty string.
            eventViewModel.lineSelectEvent.value =
                LineSelectBus(lineInfo.flag_url ?: "", lineInfo.server_name ?: "")
        }
        //最近链接
        mDatabind.recentRecycler.init(LinearLayoutManager(this), recentAdapter)
        val lastTwoData = CacheUtil.lines.lastTwoData()
        recentAdapter.setNewData(lastTwoData.toMutableList())
        //进行多线程Ping操作
        pingServer(lastTwoData, recentAdapter)
        // Recent picks only select the line and leave the cached history as it is.
        recentAdapter.setOnItemClickListener { adapter, _, position ->
            val lineInfo = adapter.getItem(position) as LineItem
            CacheUtil.selectLineInfo = lineInfo
            finish()
            eventViewModel.lineSelectEvent.value =
                LineSelectBus(lineInfo.flag_url ?: "", lineInfo.server_name ?: "")
        }
        //搜索链接
        mDatabind.lineSearchEdit.addTextChangedListener(search)
        requestLineViewModel.getLineNode()
    }

    val search: TextWatcher = object :TextWatcher{
        override fun afterTextChanged(p0: Editable?) {
            // Matching is a case-sensitive substring test on server_name, and items with a null
            // name never match; clearing the field restores a fresh copy of dataSource.
            if (!TextUtils.isEmpty(mDatabind.lineSearchEdit.text)) {
                val matches = arrayListOf<LineItem>()
                for (data in dataSource) {
                    if (data.server_name?.contains(mDatabind.lineSearchEdit.text) == true) {
                        matches.add(data)
                    }
                }
                lineAdapter.setNewData(matches)
            }else{
                lineAdapter.setNewData(dataSource.toMutableList())
            }
        }
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    }

    /**
     * ping Server
     */
    fun pingServer(data: List<LineItem>, adapter: LineAdapter = lineAdapter) {
        // One coroutine per item lets the pings run in parallel; index i both updates the item and
        // refreshes row i, so data must be in the adapter's row order.
        for (i in 0 until data.size) {
            GlobalScope.launch(Dispatchers.Main) {
                val pingIp = withContext(Dispatchers.IO) {
                    PingUtil.pingIp(data[i].server_ip ?: "8.8.8.8")
                }
                // The result is written onto the LineItem object itself, which the adapter shows
                // after notifyItemChanged.
                data[i].pingValue = pingIp.toInt()
                adapter.notifyItemChanged(i)
            }
        }
    }

    override fun createObserver() {
        super.createObserver()
        requestLineViewModel.lineNodeLiveData.observe(this) { resultState ->
            parseState(resultState, {
                // A null list leaves both lists unchanged; dataSource keeps its own copy, so
                // filtering the adapter never loses entries.
                it.list?.let { lines ->
                    dataSource = lines.toMutableList()
                    lineAdapter.setNewData(lines.toMutableList())
                    pingServer(lineAdapter.data)
                }
            })
        }
    }
}
