/*
 * Drives the app's screens under Robolectric: the first-launch consent dialog, the timed start for
 * users who already agreed, and the home, my-center, about, help and web screens. Screens are
 * started with launchApp or open from TestSupport, and each tap is checked through started(),
 * either by the component it names (opened) or by the title and URL extras handed to the web
 * screen (page). started() takes one intent off the queue per call, so each check reads only the
 * intent that its own tap produced. Consent is read and written through CacheUtil.agreeProtocol,
 * which decides whether the dialog appears at all.
 */
package com.free.stormproxies

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.free.stormproxies.app.util.CacheUtil
import com.free.stormproxies.data.model.bean.LineItem
import com.free.stormproxies.ui.activity.AboutActivity
import com.free.stormproxies.ui.activity.HelpActivity
import com.free.stormproxies.ui.activity.LineActivity
import com.free.stormproxies.ui.activity.MainActivity
import com.free.stormproxies.ui.activity.MyCenterActivity
import com.free.stormproxies.ui.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * Null when nothing was started or when the intent names no explicit component.
     */
    private fun opened() = started()?.component?.className

    /**
     * The web screen gets its title and URL in the web_title and web_url extras; this pairs them
     * so one assertion can check both, and it fails if no intent was started.
     */
    private fun page() = started()!!.let { it.getStringExtra("web_title") to it.getStringExtra("web_url") }

    @Test
    fun firstLaunchAsksConsentAndAgreeOpensMain() {
        val splash = launchApp()
        // agreeProtocol is false on a first launch, so the consent dialog is the latest dialog
        // shown.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.protocolUser).performClick()
        assertEquals("Terms of Service" to "file:///android_asset/user_agreement.html", page())
        dialog.findViewById<View>(R.id.protocolPrivacy).performClick()
        assertEquals("Privacy Policy" to "file:///android_asset/privacy_policy.html", page())
        // Opening either document must leave consent unstored.
        assertFalse(CacheUtil.agreeProtocol)
        // Agreeing must store consent, start the main screen and finish the splash.
        dialog.findViewById<View>(R.id.protocolAgree).performClick()
        assertTrue(CacheUtil.agreeProtocol)
        assertEquals(MainActivity::class.java.name, opened())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelClosesWithNothingStored() {
        val splash = launchApp()
        // Cancel must finish the splash without storing consent or starting any screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.protocolCancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(CacheUtil.agreeProtocol)
        assertNull(opened())
    }

    @Test
    fun laterLaunchWaitsTwoSecondsAndBroughtToFrontFinishes() {
        CacheUtil.agreeProtocol = true
        val splash = launchApp()
        // With consent already stored, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog())
        // The delay runs on the coroutines' own clock, in real time
        Thread.sleep(1800)
        // Idling runs whatever the coroutine has posted so far; at 1.8 s nothing has started yet.
        shadowOf(splash.mainLooper).idle()
        assertNull(opened())
        Thread.sleep(400)
        shadowOf(splash.mainLooper).idle()
        // After 2.2 s in total the main screen has started, so the wait lies between 1.8 and 2.2
        // s.
        assertEquals(MainActivity::class.java.name, opened())
        assertTrue(splash.isFinishing)
        // A launcher intent flagged BROUGHT_TO_FRONT comes when the task is already running; the
        // splash must finish at once.
        val front = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        assertTrue(launchApp(front).isFinishing)
    }

    @Test
    fun homeShowsSelectedLineAndOpensScreens() {
        val main = open(MainActivity::class.java)
        // With no line selected, the home label shows a prompt.
        assertEquals("Please select line", main.text(R.id.webText))
        CacheUtil.selectLineInfo = LineItem(1, "Tokyo", "127.0.0.1", "")
        // A home screen built after a line is stored shows that line's name, so the label is read
        // when the screen is created.
        assertEquals("Tokyo", open(MainActivity::class.java).text(R.id.webText))
        main.tap(R.id.toAboutWe)
        assertEquals(MyCenterActivity::class.java.name, opened())
        main.tap(R.id.toLine)
        assertEquals(LineActivity::class.java.name, opened())
        main.tap(R.id.toHelp)
        assertEquals(HelpActivity::class.java.name, opened())
    }

    @Test
    fun myCenterOpensHelpAndAbout() {
        val center = open(MyCenterActivity::class.java)
        center.tap(R.id.toHelp)
        assertEquals(HelpActivity::class.java.name, opened())
        center.tap(R.id.toAbout)
        assertEquals(AboutActivity::class.java.name, opened())
    }

    @Test
    fun aboutShowsVersionAndOpensStoreAndPages() {
        install("com.android.vending", "market")
        val about = open(AboutActivity::class.java)
        assertEquals("V1.0.0", about.text(R.id.versionText))
        about.tap(R.id.toStore)
        // With a market handler installed, the store button opens the market page for the app's
        // own package.
        assertEquals("market://details?id=com.free.stormproxies", started()!!.dataString)
        about.tap(R.id.toPricy)
        assertEquals("Privacy Policy" to "file:///android_asset/privacy_policy.html", page())
        about.tap(R.id.toService)
        assertEquals("Terms of Service" to "file:///android_asset/user_agreement.html", page())
    }

    @Test
    fun helpListsTwoItemsAndOpensTheTappedOne() {
        val list = open(HelpActivity::class.java).findViewById<RecyclerView>(R.id.helpRecycler)
        assertEquals(2, list.adapter!!.itemCount)
        // setup() lays the list out, so its first row exists and can be clicked.
        list.getChildAt(0).performClick()
        assertEquals("Need technical support?" to "file:///android_asset/support.html", page())
    }

    @Test
    fun webPageLoadsIntoTheContentAndFollowsTheLifecycle() {
        val intent = Intent(app, WebActivity::class.java).putExtra("web_title", "Support")
            .putExtra("web_url", "file:///android_asset/support.html")
        val controller = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        assertEquals("Support", controller.get().text(R.id.tv_titleText))
        // The page's WebView is the first child that the AgentWeb builder adds to webcontent.
        val web = controller.get().findViewById<LinearLayout>(R.id.webcontent).getChildAt(0) as WebView
        assertEquals("file:///android_asset/support.html", shadowOf(web).lastLoadedUrl)
        controller.pause().resume().destroy()
        // Pause, resume and destroy on the screen must each be passed on to the WebView.
        assertTrue(shadowOf(web).wasOnPauseCalled() && shadowOf(web).wasOnResumeCalled() && shadowOf(web).wasDestroyCalled())
    }
}
