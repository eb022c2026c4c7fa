/*
 * Lists help entries and opens the tapped one in WebActivity. initView attaches the adapter and
 * its click listener, then fills the adapter with a fixed list of two HelpItem title and address
 * pairs.
 */
package com.free.stormproxies.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.free.jeepm.base.BaseViewModel
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.app.ext.init
import com.free.stormproxies.databinding.ActivityHelpBinding
import com.free.stormproxies.ui.adapter.ContactAdapter
import com.free.stormproxies.viewmodel.request.RequestContactViewModel

class HelpActivity : BaseActivity<BaseViewModel, ActivityHelpBinding>() {
    private val requestContactViewModel by viewModels<RequestContactViewModel>()
    /**
     * Created lazily with an empty list, so the listener and the later setNewData call in initView
     * act on one instance.
     */
    private val contactAdapter: ContactAdapter by lazy { ContactAdapter(arrayListOf()) }

    override fun createObserver() {
        super.createObserver()

    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind!!.helpRecycler.init(LinearLayoutManager(this),contactAdapter)
        contactAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as HelpItem
            // Uses the same extras as AboutActivity, so a local asset page and a remote https
            // address reach WebActivity the same way.
            val intent = Intent(this@HelpActivity, WebActivity::class.java)
            intent.putExtra("web_title", item.title)
            intent.putExtra("web_url",item.url)
            startActivity(intent)
        }
        val helpItems = mutableListOf(
            HelpItem("Need technical support?","file:///android_asset/support.html"),
            HelpItem("About us","https://www.vendor.example/mobile/about")
        )
        // Replaces the adapter's empty starting list with the two entries.
        contactAdapter.setNewData(helpItems)
    }
}
