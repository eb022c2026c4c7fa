/*
 * Drives real screens and the VPN service under Robolectric against the Backend stub, which
 * records each request as a pair of path and parameter map. The helpers lay out lists, read which
 * resource an image came from, and host VirusService so that bindService reaches its AIDL binder.
 * connect is shared by the connect and disconnect tests, and the last test traces every state the
 * service reports.
 */
package com.free.stormproxies

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.free.stormproxies.app.aidl.VpnConnection
import com.free.stormproxies.app.util.CacheUtil
import com.free.stormproxies.app.util.MMKVProcessUtil
import com.free.stormproxies.app.weight.UpdateDialog
import com.free.stormproxies.data.model.bean.ConnectResponse
import com.free.stormproxies.data.model.bean.LineItem
import com.free.stormproxies.service.BaseService.State
import com.free.stormproxies.service.VirusService
import com.free.stormproxies.ui.activity.LineActivity
import com.free.stormproxies.ui.activity.MainActivity
import com.free.stormproxies.ui.adapter.LineAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {

    /**
     * Builds a line whose pingValue is null, so tests can wait for pings to fill it.
     */
    private fun line(id: Int, name: String) = LineItem(id, name, "127.0.0.1", "http://127.0.0.1:8086/flag.png")

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so this must run before
     * getChildAt.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(0, 0)
        layout(0, 0, 1000, 1000)
    }

    private fun Activity.switchImage() =
        shadowOf(findViewById<ImageView>(R.id.kaiguanImage).drawable as BitmapDrawable).createdFromResId

    private fun called(path: String) = Backend.calls.any { it.first == path }

    private val serviceIntent get() = Intent(app, VirusService::class.java)

    /** Plays the host: the service that bindService reaches */
    private fun hostService() = Robolectric.buildService(VirusService::class.java).create().also {
        // serviceIntent has no action, so onBind returns the AIDL binder, which bindService for
        // that intent will now receive.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
            ComponentName(app, VirusService::class.java), it.get().onBind(serviceIntent))
    }

    @Before
    fun backend() {
        Backend.start()
        // Clearing the calls keeps each test's path checks limited to its own requests.
        Backend.calls.clear()
    }

    @Test
    fun lineListPingsSearchesAndPicksALine() {
        // Seeds the cache with three lines; the screen is then expected to show Tokyo and then
        // London as recent entries, plus three list rows.
        CacheUtil.setLineList(listOf(line(2, "Singapore"), line(3, "London"), line(1, "Tokyo")))
        val main = open(MainActivity::class.java)
        val screen = open(LineActivity::class.java)
        val recent = screen.findViewById<RecyclerView>(R.id.recentRecycler).adapter as LineAdapter
        assertEquals(listOf("Tokyo", "London"), recent.data.map { it.server_name })
        val list = screen.findViewById<RecyclerView>(R.id.lineRecycler)
        val adapter = list.adapter as LineAdapter
        // Pings arrive asynchronously, so the test polls until every row, the recent ones
        // included, has a value.
        waitUntil { adapter.data.size == 3 && (adapter.data + recent.data).all { it.pingValue != null } }
        assertTrue(called("/api/line/list"))
        val row = list.laidOut().getChildAt(0)
        assertTrue(row.findViewById<android.widget.TextView>(R.id.city_ping).text.matches(Regex("\\d+ms")))
        assertEquals(R.mipmap.wifi4, shadowOf(row.findViewById<ImageView>(R.id.ping_img).drawable as BitmapDrawable).createdFromResId)
        val search = screen.findViewById<EditText>(R.id.lineSearchEdit)
        // Typing filters the list by name, and clearing the text restores all three lines.
        search.setText("Lon")
        assertEquals(listOf("London"), adapter.data.map { it.server_name })
        search.setText("")
        assertEquals(3, adapter.data.size)
        // Tapping the second row picks Singapore, finishes the screen and reorders the cached
        // lines to London, Tokyo, Singapore.
        list.laidOut().getChildAt(1).performClick()
        assertTrue(screen.isFinishing)
        assertEquals("Singapore", CacheUtil.selectLineInfo!!.server_name)
        assertEquals(listOf("London", "Tokyo", "Singapore"), CacheUtil.lines.map { it.server_name })
        // Idling the main looper lets the home screen apply the selection before its line name is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Singapore", main.text(R.id.webText))
        waitUntil { main.findViewById<ImageView>(R.id.webImage).drawable != null }
    }

    /** Taps connect on a stored line, answers the VPN consent and runs the service as the host would */
    private fun connect(): ActivityController<MainActivity> {
        CacheUtil.selectLineInfo = line(1, "Tokyo")
        val service = hostService()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Tapping connect sends /api/connect and then /api/client/config, and queues the VPN
        // consent activity for a result.
        main.tap(R.id.toConnect)
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        // The filter keeps only connect and config paths, in order, so other requests do not
        // affect the check.
        assertEquals(listOf("/api/connect", "/api/client/config"), Backend.calls.map { it.first }.filter { "connect" in it || "config" in it })
        assertEquals("1", Backend.calls.first { it.first == "/api/connect" }.second["id"])
        assertEquals("127.0.0.1", MMKVProcessUtil.getJumpHttpAddressIp())
        // Answering RESULT_OK is what makes the screen start VirusService.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertEquals(VirusService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Robolectric only records started services, so the command is delivered to the hosted
        // service by hand.
        service.startCommand(0, 1)
        waitUntil { main.text(R.id.statusText) == "Connected" }
        assertEquals(R.mipmap.connected, main.switchImage())
        return controller
    }

    @Test
    fun connectReachesConnectedStartsTheTimerAndReports() {
        val controller = connect()
        // mStarted is Chronometer's internal flag, read by reflection to confirm that the timer
        // runs.
        assertTrue(ReflectionHelpers.getField(controller.get().findViewById<Chronometer>(R.id.chronTime), "mStarted"))
        waitUntil { called("/api/connect/report") }
        controller.destroy()
    }

    @Test
    fun disconnectStopsTheServiceAndReports() {
        val main = connect().get()
        // A second tap while Connected, a state whose canStop is true, disconnects instead of
        // connecting.
        main.tap(R.id.toConnect)
        // Idling runs the queued state change before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Not Connected", main.text(R.id.statusText))
        assertEquals(R.mipmap.kaiguan, main.switchImage())
        val timer = main.findViewById<Chronometer>(R.id.chronTime)
        assertEquals("00:00", timer.text)
        assertFalse(ReflectionHelpers.getField(timer, "mStarted"))
        waitUntil { called("/api/disconnect") }
    }

    @Test
    fun connectWithoutLineOpensLinesBackendErrorIsToastedAndDeclinedConsentStartsNothing() {
        val main = open(MainActivity::class.java)
        // With no selected line, connect opens the line list for a result instead.
        main.tap(R.id.toConnect)
        assertEquals(LineActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        CacheUtil.selectLineInfo = line(99, "Nowhere")
        main.tap(R.id.toConnect)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Line 99 is not available" }
        assertEquals("Not Connected", main.text(R.id.statusText))
        CacheUtil.selectLineInfo = line(1, "Tokyo")
        // Clearing earlier starts makes the final null check apply only to this attempt.
        shadowOf(app).clearStartedServices()
        main.tap(R.id.toConnect)
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun newerVersionOffersTheStorePage() {
        // A market handler is installed so the store intent has an app to resolve to.
        install("com.android.vending", "market")
        // Sets the installed version name below the one the stub offers, so the update dialog
        // appears.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.10"
        open(MainActivity::class.java)
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Faster lines and fixes.", dialog.findViewById<android.widget.TextView>(R.id.updateMsg).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.updateCancel).visibility)
        dialog.findViewById<View>(R.id.updateOk).performClick()
        // Confirming closes the dialog and opens the store details page for this package.
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=com.free.stormproxies", started()!!.dataString)
        // A forced dialog is built directly with updateType 1 to check that cancel is hidden.
        val forced = UpdateDialog(app).apply { updateType = 1; show() }
        assertEquals(View.GONE, forced.findViewById<View>(R.id.updateCancel).visibility)
    }

    @Test
    fun serviceReportsEveryStateThroughVpnConnection() {
        val service = hostService()
        val states = mutableListOf<State>()
        VpnConnection(Handler(Looper.getMainLooper())).connect(app, object : VpnConnection.CallBack {
            override fun stateChanged(state: State, msg: String?) { states += state }
        })
        // Idling delivers the bind, so the registration reports Idle first.
        shadowOf(Looper.getMainLooper()).idle()
        // No line info is stored yet, so this start goes to Connecting and then Stopped.
        service.startCommand(0, 1)
        MMKVProcessUtil.putInterVPNInfo(ConnectResponse("127.0.0.1", 8443, "10.8.0.2", "10.8.0.1"))
        VirusService.starInter(app)
        assertEquals(VirusService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // With line info stored and the previous state Stopped, this start is accepted and reaches
        // Connected; stopVpn then adds Stopped.
        service.startCommand(0, 2)
        service.get().stopVpn()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(State.Idle, State.Connecting, State.Stopped, State.Connecting, State.Connected, State.Stopped), states)
    }
}
