/*
 * Binds each HelpItem to an item_contact row, showing only its title in contact_title.
 */
package com.free.stormproxies.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.stormproxies.R
import com.free.stormproxies.ui.activity.HelpItem

class ContactAdapter(data: ArrayList<HelpItem>) : BaseQuickAdapter<HelpItem, BaseViewHolder>(R.layout.item_contact, data) {
    override fun convert(helper: BaseViewHolder, item: HelpItem) {
        helper.apply {
            setText(R.id.contact_title, item.title)

        }
    }
}
