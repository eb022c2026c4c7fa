package com.free.stormproxies

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.free.jeepm.base.BaseViewModel
import com.free.stormproxies.app.base.BaseFragment
import com.free.stormproxies.app.ext.Share
import com.free.stormproxies.app.ext.getAndroidID
import com.free.stormproxies.app.ext.hideSoftKeyboard
import com.free.stormproxies.app.ext.init
import com.free.stormproxies.app.ext.openAppRating
import com.free.stormproxies.app.ext.px2sp
import com.free.stormproxies.app.ext.toJumpGooglePlay
import com.free.stormproxies.app.ext.toJumpGooglePlayWithMark
import com.free.stormproxies.app.ext.StatusBar
import com.free.stormproxies.app.util.CacheUtil
import com.free.stormproxies.app.util.MMKVPro
import com.free.stormproxies.app.util.MMKVProcessUtil
import com.free.stormproxies.app.util.PingUtil
import com.free.stormproxies.app.util.SettingUtil
import com.free.stormproxies.app.util.UdppingorICMPing
import com.free.stormproxies.data.model.bean.LineItem
import com.free.stormproxies.databinding.ActivityLineBinding
import com.free.stormproxies.ui.adapter.LineAdapter
import com.free.stormproxies.viewmodel.state.ProfileViewModel
import com.tencent.mmkv.MMKV
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    /**
     * A getter, so the manager is looked up from the current application each time it is used
     * rather than once when the test class is built.
     */
    private val input get() = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity is
     * resumed and has a window.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun pingAndTcpAndUdpProbes() {
        // Loopback must answer in under 1000 ms; for a host that cannot be resolved, the test
        // expects the 1000 ceiling from pingIp and the string "500" from ping.
        assertTrue(PingUtil.pingIp("127.0.0.1") < 1000)
        assertEquals(1000, PingUtil.pingIp("no.such.host.invalid"))
        assertEquals("500", PingUtil.ping("no.such.host.invalid"))
        // A server that is still open accepts the connect, so tcping must return a time of 0 or
        // more.
        ServerSocket(0).use { assertTrue(runBlocking { PingUtil.tcping("127.0.0.1", it.localPort) } >= 0) }
        // The server is closed as soon as its port is read, which leaves a port with no listener,
        // so the connect is refused and tcping gives -1.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(-1, runBlocking { PingUtil.tcping("127.0.0.1", closed) })
        // A full accept queue leaves the next connect hanging until closeAllTcpSockets aborts it
        ServerSocket(0, 1).use { server ->
            val queued = List(3) { Socket().apply { runCatching { connect(server.localSocketAddress, 300) } } }
            // Written by the probe thread and read only after join, which makes that write visible
            // to the test thread.
            var result = 0L
            val probe = thread { result = PingUtil.socketConnectTime("127.0.0.1", server.localPort) }
            // The pause gives the probe time to enter its blocking connect; if closeAllTcpSockets
            // ran first, it could run before the probe had a socket to abort.
            Thread.sleep(500)
            PingUtil.closeAllTcpSockets()
            // The join is bounded, so a probe that never returns leaves result at 0 and fails the
            // assertion instead of hanging the run.
            probe.join(5000)
            assertEquals(-1, result)
            // These sockets are not under use, so they must be closed by hand.
            queued.forEach { it.close() }
        }
        // receive fills in the sender's address on the packet, so sending the same packet back
        // returns the datagram to the probe.
        DatagramSocket().use { echo ->
            thread { DatagramPacket(ByteArray(64), 64).also { echo.receive(it); echo.send(it) } }
            val udp = UdppingorICMPing.udppingICMPingIp("127.0.0.1:${echo.localPort}", "unused")
            assertTrue(udp.pingValue > 0 && !udp.lose && udp.loss == 0)
        }
        // A socket opened and closed at once leaves a port nobody reads from, so no echo comes
        // back and the result must be marked lost, with 100 percent loss.
        val lost = UdppingorICMPing.udppingICMPingIp("127.0.0.1:${DatagramSocket().use { it.localPort }}", "unused")
        assertTrue(lost.lose && lost.loss == 100)
        // A null address must not throw; with an unresolvable host the test expects the 1000 ms
        // ceiling and full loss.
        val failed = UdppingorICMPing.udppingICMPingIp(null, "no.such.host.invalid")
        assertTrue(failed.pingValue == 1000L && failed.lose && failed.loss == 100)
    }

    /**
     * Two delegated properties over one MMKV id, each with its own default; a second instance
     * reads what the first wrote, which shows the values live in the store rather than in the
     * delegate.
     */
    class Prefs {
        var count by MMKVPro(MMKV.mmkvWithID("pro"), "count", 0)
        var name by MMKVPro(MMKV.mmkvWithID("pro"), "name", "")
    }

    @Test
    fun storesKeepValuesAcrossReads() {
        // The test expects no line to be selected before anything is stored.
        assertNull(CacheUtil.selectLineInfo)
        CacheUtil.selectLineInfo = LineItem(7, "Oslo", "127.0.0.1", null)
        assertEquals("Oslo", CacheUtil.selectLineInfo!!.server_name)
        // Assigning null must clear the stored line, not leave the old one in place.
        CacheUtil.selectLineInfo = null
        assertNull(CacheUtil.selectLineInfo)
        CacheUtil.setLineList(listOf(LineItem(7, "Oslo", null, null)))
        assertEquals(7, CacheUtil.lines.single().id)
        CacheUtil.agreeProtocol = true
        assertTrue(CacheUtil.agreeProtocol)
        MMKVProcessUtil.putInterHttpInfo("{}")
        MMKVProcessUtil.putJumpHttpAddressIp("127.0.0.9")
        assertEquals("{}" to "127.0.0.9", MMKVProcessUtil.getInterHttpInfo() to MMKVProcessUtil.getJumpHttpAddressIp())
        // A key that was never written must read as null rather than as an empty string.
        assertNull(MMKVProcessUtil.getInterVPNInfo())
        Prefs().apply { count = 3; name = "x" }
        assertEquals(3 to "x", Prefs().let { it.count to it.name })
        // The ID must be the same on each call, so it is derived or stored rather than generated
        // anew.
        assertEquals(getAndroidID(), getAndroidID())
    }

    @Test
    fun storeLinksFallBackToTheWebAndShareUsesAChooser() {
        val activity = activity()
        // No app handles https or market links yet, so the jump starts nothing.
        activity.toJumpGooglePlay("p")
        assertNull(started())
        // Once a browser handles https, the store jump falls back to the web details page for
        // package p.
        install("org.browser", "https")
        activity.toJumpGooglePlay("p")
        assertEquals("https://play.google.com/store/apps/details?id=p", started()!!.dataString)
        install("com.android.vending", "market")
        activity.openAppRating("p")
        assertEquals("market://details?id=p", started()!!.dataString)
        val fragment = Fragment()
        // A fragment without a view, attached only so its extensions can start activities through
        // the host.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        fragment.toJumpGooglePlayWithMark("market://details?id=q")
        assertEquals("com.android.vending", started()!!.`package`)
        // Share wraps its text in a chooser; title, description and URL are joined by newlines,
        // giving "T\nD\nU".
        fragment.Share("T", "D", "U")
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("T\nD\nU", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun viewHelpers() {
        val activity = activity()
        // fitSystemBar must set the layout-stable, fullscreen and light-status-bar flags, make the
        // bar transparent and leave the translucent-status flag cleared.
        StatusBar().fitSystemBar(activity)
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        assertEquals(flags, activity.window.decorView.systemUiVisibility)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Passing false must clear only the light-status-bar flag and keep the other two.
        StatusBar().lightStatusBar(activity, false)
        assertEquals(flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv(), activity.window.decorView.systemUiVisibility)
        // With no color stored, the test expects getColor to return this default.
        val red = 0xffe53839.toInt()
        assertEquals(red, SettingUtil.getColor(app))
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // A color with alpha 0x80 is stored, yet the state list still gives the default, so the
        // test expects such a color to be ignored.
        prefs.edit().putInt("color", 0x80ff0000.toInt()).commit()
        assertEquals(red, SettingUtil.getOneColorStateList(app).defaultColor)
        prefs.edit().putInt("color", Color.GREEN).commit()
        assertEquals(Color.GREEN, SettingUtil.getColor(app))
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No VPN network is registered at first; once a connected TYPE_VPN network is added,
        // checkVPN must report true.
        assertFalse(SettingUtil.checkVPN(connectivity))
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        assertTrue(SettingUtil.checkVPN(connectivity))
        // With false as the last argument, the list is expected to have a fixed size, nested
        // scrolling turned off and the adapter attached.
        val list = RecyclerView(activity).init(LinearLayoutManager(activity), LineAdapter(listOf(LineItem(1, "Tokyo", null, null))), false)
        assertTrue(list.hasFixedSize() && !list.isNestedScrollingEnabled && list.adapter!!.itemCount == 1)
        var refreshed = false
        val swipe = SwipeRefreshLayout(activity).apply { init { refreshed = true } }
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it through
        // reflection fires the refresh the way a pull would, with no touch events.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        assertTrue(refreshed)
        val edit = EditText(activity)
        activity.setContentView(edit)
        // Focus is set by hand so that hideSoftKeyboard has a focused view to work from.
        shadowOf(activity).setCurrentFocus(edit)
        input.showSoftInput(edit, 0)
        hideSoftKeyboard(activity)
        assertFalse(shadowOf(input).isSoftInputVisible)
        // px2sp divides by scaledDensity, the density scaled by the user's font size, not by plain
        // density.
        assertEquals(26f / app.resources.displayMetrics.scaledDensity, 26f.px2sp())
    }

    @Test
    fun profileVisibilityFollowsUserNameAndGooglePlayFlag() {
        val profile = ProfileViewModel()
        // Both views start INVISIBLE rather than GONE, so they still take up their space in the
        // layout.
        assertEquals(View.INVISIBLE to View.INVISIBLE, profile.visiteLogout.get() to profile.visiteGooglePlay.get())
        profile.username.set("Tom")
        // get() is read straight after the sets, so the derived visibilities must update at once,
        // with no binding attached.
        profile.isShowGooglePlay.set(true)
        assertEquals(View.VISIBLE to View.VISIBLE, profile.visiteLogout.get() to profile.visiteGooglePlay.get())
    }

    /**
     * A minimal fragment over the line screen's binding that does nothing in initView and counts
     * lazyLoadData calls, so the test can check when loading runs and how often.
     */
    class LazyFragment : BaseFragment<BaseViewModel, ActivityLineBinding>() {
        var loads = 0

        override fun initView(savedInstanceState: Bundle?) {}

        override fun lazyLoadData() {
            loads++
        }
    }

    @Test
    fun fragmentLazyLoadsOnceAfterItsDelayAndHidesTheKeyboardOnPause() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = LazyFragment()
        // Adding into android.R.id.content gives the fragment a view, so its binding is inflated.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        // The main looper is paused, so idleFor advances a fake clock: nothing has loaded at 299
        // ms and one more ms brings the load, which puts the delay at 300 ms.
        looper.idleFor(Duration.ofMillis(299))
        assertEquals(0, fragment.loads)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(1, fragment.loads)
        shadowOf(controller.get()).setCurrentFocus(fragment.mDatabind.lineSearchEdit)
        input.showSoftInput(fragment.mDatabind.lineSearchEdit, 0)
        // Pausing the host must hide the keyboard that was shown for the focused search field.
        controller.pause()
        assertFalse(shadowOf(input).isSoftInputVisible)
        controller.resume()
        // A full second after resume the count is still 1, so coming back does not load again.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(1, fragment.loads)
    }
}
