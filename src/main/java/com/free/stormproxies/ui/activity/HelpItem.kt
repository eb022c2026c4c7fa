/*
 * Pairs a help title with a url; data-class equality compares both.
 */
package com.free.stormproxies.ui.activity

data class HelpItem(val title: String, val url: String)
