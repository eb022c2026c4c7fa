/*
 * Extension helpers for RecyclerView and SwipeRefreshLayout setup, hiding the soft keyboard, and
 * sharing plain text through a chooser.
 */
package com.free.stormproxies.app.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 拓展方法 -RecycleView 初始化
 */
fun RecyclerView.init(
    layoutMan: RecyclerView.LayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    isScoll: Boolean = true
): RecyclerView {
    layoutManager = layoutMan
    // Tells RecyclerView that adapter changes never resize the view itself. This holds only while
    // the view's size does not depend on its content.
    setHasFixedSize(true)
    adapter = bindAdapter
    // Passing false stops this list from joining nested scrolling, for example inside a
    // NestedScrollView.
    isNestedScrollingEnabled = isScoll
    return this
}


/**
 * 拓展方法 -SwipeRefreshLayout 初始化
 */
fun SwipeRefreshLayout.init(onRefreshListener: () -> Unit) {
    setOnRefreshListener {
        onRefreshListener()
    }
}

fun hideSoftKeyboard(activity: Activity?) {
    activity?.let {
        val view = activity.currentFocus
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            val inputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

fun Fragment.Share(title: String, description: String, url: String){
    val intent = Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    // Title, description and url each go on their own line, in that order.
    intent.putExtra(Intent.EXTRA_TEXT, StringBuffer().append(title + "\n").append(description + "\n").append(url).toString());
    startActivity(Intent.createChooser(intent, "分享"));
}
