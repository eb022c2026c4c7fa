/*
 * Fills item_line rows for a list of server lines. Each row shows the server name, a flag image
 * loaded by Coil and the ping in milliseconds. It also shows a signal icon chosen from the ping
 * value.
 */
package com.free.stormproxies.ui.adapter

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.stormproxies.R
import com.free.stormproxies.data.model.bean.LineItem

class LineAdapter(data: List<LineItem>) :
    BaseQuickAdapter<LineItem, BaseViewHolder>(R.layout.item_line, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: LineItem) {
        val ping = item.pingValue
        helper.setText(R.id.city_name, item.server_name)

        val cityImage = helper.getView<ImageView>(R.id.city_image)
        cityImage.let {
            val logoImg = item.flag_url
            // The request targets the row's ImageView and runs asynchronously, so the flag appears
            // after binding returns.
            val request = ImageRequest.Builder(it.context).data(logoImg).target(it).build()
            Coil.imageLoader(it.context).enqueue(request)
        }

        helper.setText(R.id.city_ping, "${item.pingValue}ms")
        // The ranges are inclusive and are checked in order, so edge values fall into the better
        // bucket: 100 gives wifi4, 200 gives wifi3 and 300 gives wifi2. Values such as 301 or -1
        // match no range and get wifi1.
        if (ping in 0..100) {
            helper.setImageResource(R.id.ping_img, R.mipmap.wifi4)
        } else if (ping in 100..200) {
            helper.setImageResource(R.id.ping_img, R.mipmap.wifi3)
        } else if (ping in 200..300) {
            helper.setImageResource(R.id.ping_img, R.mipmap.wifi2)
        } else {
            helper.setImageResource(R.id.ping_img, R.mipmap.wifi1)
        }

    }
}
