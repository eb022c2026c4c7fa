/*
 * Helpers for px-to-sp conversion, opening Play Store pages and trimming line lists. The store
 * helpers first try a market URI restricted to the com.android.vending package. If no activity
 * resolves it, they fall back to an https Play page, and do nothing if that fails to resolve too;
 * exceptions are printed. openAppRating works differently: it checks for any handler of the market
 * URI without restricting the package, and starts the web page with no resolve check or try block.
 */
package com.free.stormproxies.app.ext

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.free.stormproxies.app.AppContext
import com.free.stormproxies.data.model.bean.LineItem

/**
 * px转换为 sp
 */
fun Float.px2sp(): Float {
    // scaledDensity includes the user's font scale, so 30px at a scaledDensity of 3.0 gives 10sp.
    val fontScale = AppContext.resources.displayMetrics.scaledDensity
    return this / fontScale
}

/**
 * 跳转google play市场详情
 */
fun Fragment.toJumpGooglePlay(playPackage: String) {
    try {
        val uri = Uri.parse("market://details?id=${playPackage}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Restricting the package means only the Play Store app can resolve this intent, not other
        // market handlers.
        intent.setPackage("com.android.vending")
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            requireContext().startActivity(intent)
        } else {
            val webIntent = Intent(Intent.ACTION_VIEW)
            webIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=${playPackage}")
            if (webIntent.resolveActivity(requireContext().packageManager) != null)
                requireContext().startActivity(webIntent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Fragment.toJumpGooglePlayWithMark(mark:String){
    try {
        val uri = Uri.parse(mark)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.android.vending")
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            requireContext().startActivity(intent)
        } else {
            val suffix = mark.split("market://").last()
            val webIntent = Intent(Intent.ACTION_VIEW)
            webIntent.data = Uri.parse("https://play.google.com/store/apps/${suffix}")
            if (webIntent.resolveActivity(requireContext().packageManager) != null)
                requireContext().startActivity(webIntent)
        }
    }catch (e:Exception){
        e.printStackTrace()
    }
}


/**
 * 跳转google play市场详情
 */
fun Activity.toJumpGooglePlay(playPackage: String) {
    try {
        val uri = Uri.parse("market://details?id=${playPackage}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.android.vending")
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            val webIntent = Intent(Intent.ACTION_VIEW)
            webIntent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=${playPackage}")
            if (webIntent.resolveActivity(packageManager) != null)
                startActivity(webIntent)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * 打开AppRating 页
 */
fun Activity.openAppRating(packageName: String) {
    val uri = Uri.parse("market://details?id=$packageName")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // Flags 0 count any activity that handles the URI.
    val infos = packageManager.queryIntentActivities(goToMarket, 0)
    if (infos.isNotEmpty()) {
        startActivity(goToMarket)
    } else {
        val path = "https://play.google.com/store/apps/details?id=${packageName}"
        // No resolve check here, so a device with no browser throws ActivityNotFoundException to
        // the caller.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(path)))
    }
}

/**
 * 截取最后两条数据
 */
fun List<LineItem>.lastTwoData():List<LineItem>{
    // Lists of two or fewer items are returned as the same instance, in their original order.
    if (size <=2) return this
    val result = arrayListOf<LineItem>()
    // Longer lists give a new list in reverse order, so [a, b, c] becomes [c, b].
    result.add(last())
    result.add(this[size-2])
    return result
}
