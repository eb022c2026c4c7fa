/*
 * Shared helpers for the Robolectric tests: the application, starting the launcher screen the way
 * a device does or any screen directly, reading the queue of started intents, and registering fake
 * apps that handle links.
 */
package com.free.stormproxies

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A getter, so each use reads the application of the test that is running.
 */
val app get() = RuntimeEnvironment.getApplication()

/** Starts the manifest's launcher activity, as the device's home screen does */
fun launchApp(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)): Activity {
    // setPackage keeps resolution to this app's launcher activity; the resolved class is then set
    // on the intent, so that activity sees the same intent it was built with.
    val name = app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)!!.activityInfo.name
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent.setClassName(app, name)).setup().get()
}

fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T = Robolectric.buildActivity(cls, intent).setup().get()

/** The activity the app asked to start last, or null */
fun started(): Intent? = shadowOf(app).nextStartedActivity

/** Runs the main looper until [done] holds, for at most 15 s */
fun waitUntil(done: () -> Boolean) {
    // The limit runs on real time, not on the looper's clock; the 20 ms sleeps give background
    // threads time to post their results.
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun Activity.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

fun Activity.tap(id: Int) = findViewById<android.view.View>(id).performClick()

/** Installs an app whose activity opens VIEW links of [scheme] */
fun install(pkg: String, scheme: String) {
    val component = android.content.ComponentName(pkg, "$pkg.Main")
    shadowOf(app.packageManager).addActivityIfNotPresent(component)
    // Implicit intents resolve only to filters with CATEGORY_DEFAULT, so the filter needs it.
    shadowOf(app.packageManager).addIntentFilterForActivity(component,
        android.content.IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
}
