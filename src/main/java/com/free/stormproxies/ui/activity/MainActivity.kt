/*
 * Drives a VPN client's main screen: it binds to the VPN service through VpnConnection, shows the
 * connected or disconnected state, and offers an app update when the server reports a newer
 * version. A connect tap calls requestMainViewModel.connectVpn. Its result is stored and triggers
 * getClientConfig, and that result stores optional HTTP settings and calls establishVpn, which
 * gets VPN permission if needed and then starts VirusService. The service reports back through
 * stateChanged, which switches the UI and records vpnConnectState, and toConnect reads that state
 * to choose between connecting and stopping. While connected, a three-second interval pings the
 * selected server.
 */
package com.free.stormproxies.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.blankj.utilcode.util.AppUtils
import com.free.jeepm.ktx.parseState
import com.free.stormproxies.R
import com.free.stormproxies.app.App
import com.free.stormproxies.app.aidl.VpnConnection
import com.free.stormproxies.app.base.BaseActivity
import com.free.stormproxies.app.eventViewModel
import com.free.stormproxies.app.ext.px2sp
import com.free.stormproxies.app.ext.toJumpGooglePlay
import com.free.stormproxies.app.util.CacheUtil
import com.free.stormproxies.app.util.MMKVProcessUtil
import com.free.stormproxies.app.util.UdppingorICMPing
import com.free.stormproxies.app.weight.UpdateDialog
import com.free.stormproxies.data.model.bean.UpdateResponse
import com.free.stormproxies.databinding.ActivityMainBinding
import com.free.stormproxies.service.BaseService
import com.free.stormproxies.service.VirusService
import com.free.stormproxies.viewmodel.request.RequestHomeModel
import com.free.stormproxies.viewmodel.state.MainViewModel
import com.google.gson.Gson
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>(), VpnConnection.CallBack {
    private lateinit var requestVpnConnect: ActivityResultLauncher<Intent>
    internal val requestMainViewModel: RequestHomeModel by viewModels()
    var exitTime: Long = 0L
    /**
     * Starts as Idle and changes only in stateChanged, which is the only source toConnect uses to
     * choose between connecting and stopping.
     */
    var vpnConnectState = BaseService.State.Idle
    var speedDis: Disposable? = null
    /**
     * Counts finished ping rounds from speedDiaposable and is only incremented on the main
     * dispatcher.
     */
    internal var numberPing = 0

    /**
     * Request code for the system VPN consent screen started by establishVpn; onActivityResult
     * matches results against it.
     */
    private val SETUP_VPN_CODE = 10001

    /**
     * An instance is set on the binding's click variable in initView, so the layout reaches these
     * handlers through data binding.
     */
    inner class ProxyClick {

        /**
         * 点击事件
         */
        fun toAboutWe() {
            startActivity(Intent(this@MainActivity, MyCenterActivity::class.java))
        }

        fun toLine() {
            startActivity(Intent(this@MainActivity, LineActivity::class.java))
        }

        fun toHelp() {
            startActivity(Intent(this@MainActivity, HelpActivity::class.java))
        }

        /**
         * With no saved line, the tap opens line selection instead. Otherwise a state whose
         * canStop is false starts the progress animation and a connect request for the line's id,
         * and a stoppable state tears the connection down.
         */
        fun toConnect() {
            val lineInfo = CacheUtil.selectLineInfo
            if (lineInfo == null) {
                startActivity(Intent(this@MainActivity, LineActivity::class.java))
            } else {
                if (!vpnConnectState.canStop) {
                    mDatabind.progressView.startAnimation()
                    requestMainViewModel.connectVpn("1", lineInfo.id.toString())
                } else {
                    stopVpn()
                    mDatabind.chronTime.stop()
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, and the
     * same handler is passed to VpnConnection.
     */
    private var handler: Handler = Handler()
    private val connection = VpnConnection(handler)

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.click = ProxyClick()
        // Registers this activity as the VpnConnection callback, which is how stateChanged gets
        // called.
        connection.connect(this, this)
        val lineInfo = CacheUtil.selectLineInfo

        Glide.with(this)
            .load(lineInfo?.flag_url ?: "")
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .into(mDatabind.webImage)

        mDatabind.webText.text = lineInfo?.server_name ?: "Please select line"

        // The Activity Result API requires registration before the activity is started; an OK
        // result starts VirusService through startVpn.
        requestVpnConnect =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    startVpn()
                }
            }
        // The reply arrives in the updateData observer in createObserver.
        requestMainViewModel.getUpdate()

    }

    override fun createObserver() {
        super.createObserver()
        // Keeps the line name and flag in step with a new selection, using the same Glide options
        // as initView.
        eventViewModel.lineSelectEvent.observe(this@MainActivity,{
            mDatabind.webText.text=it.lineName
            Glide.with(this@MainActivity)
                .load(it.imgUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(mDatabind.webImage)
        })
        requestMainViewModel.connectSuccessData.observe(this@MainActivity,{

        })
        // On success the VPN info is stored before client config is requested. On failure the
        // error is shown and vpnDisConnected resets the UI, including the progress animation
        // started by toConnect.
        requestMainViewModel.connectData.observe(this@MainActivity,{resultState->
            parseState(resultState,{
                MMKVProcessUtil.putInterVPNInfo(it)
                requestMainViewModel.getClientConfig()
            },{
                Toast.makeText(this@MainActivity,it.errorMsg,Toast.LENGTH_LONG).show()
                vpnDisConnected()
            })
        })
        // HTTP settings are optional: when present, their server address and their JSON form are
        // stored, and establishVpn runs either way.
        requestMainViewModel.clientConfigData.observe(this@MainActivity,{ resultState ->
            parseState(resultState,{
                if (it.http!=null){
                    MMKVProcessUtil.putJumpHttpAddressIp(it.http?.server_addr)
                    val json = Gson().toJson(it.http)
                    MMKVProcessUtil.putInterHttpInfo(json)
                }
                establishVpn()
            })
        })
        requestMainViewModel.updateData.observe(this@MainActivity,{ resultState ->
            Log.d("---------%--------",resultState.toString())
            parseState(resultState,{
                val localVersion = AppUtils.getAppVersionName()
                val severVersion = it.version.toString()
                // The parts are compared as integers from the left, a missing part counting as 0, so
                // "1.0.10" is older than "1.1.0" and the dialog shows.
                val v1 = localVersion.split(".")
                val v2 = severVersion.split(".")
                try {
                    // For local "1.2" and server "1.10.0", diff is [0, 8, 0], so the first
                    // non-zero entry is 8 and the dialog shows. Equal versions give only zeros and
                    // no dialog.
                    val diff = (0 until maxOf(v1.size, v2.size)).map { i -> v2.getOrElse(i) { "0" }.toInt() - v1.getOrElse(i) { "0" }.toInt() }
                    // A non-numeric part throws NumberFormatException, which is caught, so no
                    // dialog appears.
                    if ((diff.firstOrNull { d -> d != 0 } ?: 0) > 0) {
                        update(it)
                    }
                }catch (e:NumberFormatException){
                }
            })
        })
    }
    /**
     * Cancelling does nothing extra; confirming dismisses the dialog and opens the store listing
     * for app_package_name. The message and type are set before show.
     */
    fun update(data: UpdateResponse){
        val updateDialog: UpdateDialog = UpdateDialog(this)
        updateDialog.updateCancel {

        }
        updateDialog.updateClick {
            updateDialog.dismiss()
            this@MainActivity.toJumpGooglePlay(data.app_package_name)
        }
        updateDialog.update_des = data.update_msg
        updateDialog.updateType = data.update_type
        updateDialog.show()
    }

    internal fun establishVpn() {
        // VpnService.prepare returns null when consent is already granted, so the service starts
        // at once; otherwise the returned intent opens the system consent screen.
        val intent = VpnService.prepare(this)
        if (intent == null) {
            startInter()
        } else {
            startActivityForResult(intent, SETUP_VPN_CODE)
        }
    }

    /**
     * Only an approved consent screen under SETUP_VPN_CODE starts the service; other results are
     * passed to super only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SETUP_VPN_CODE && resultCode == Activity.RESULT_OK) {
            startInter()
        }
    }

    fun startInter(){
        VirusService.starInter(this)
    }

    private fun startVpn() {
        startService(Intent(this, VirusService::class.java))
    }

    /**
     * The UI is reset here without waiting for a Stopped state from the service.
     */
    private fun stopVpn() {
        App.getIntance().stopService()
        vpnDisConnected()
        mDatabind.chronTime.stop()
    }

    /**
     * Shared by connect failure, manual stop and the Stopped state, and it also ends the ping
     * stream.
     */
    internal fun vpnDisConnected() {
        mDatabind.kaiguanImage.setImageResource(R.mipmap.kaiguan)
        mDatabind.statusText.text = "Not Connected"
        mDatabind.statusText.setTextColor(Color.parseColor("#FFFFFF"))
        // The base is now, so the chronometer reads 00:00.
        mDatabind.chronTime.base = SystemClock.elapsedRealtime()
        mDatabind.chronTime.format = "%s"
        mDatabind.chronTime.textSize = resources.getDimensionPixelSize(R.dimen.sp_26).toFloat().px2sp()
        // Disposing an already disposed RxJava Disposable has no effect, so repeated resets are
        // harmless.
        speedDis?.dispose()
        mDatabind.normalImage.visibility= View.VISIBLE
        mDatabind.progressView.resetAnimation()

    }

    /**
     * The timer restarts from zero on every Connected state, and the success report and ping loop
     * start only after the UI is updated.
     */
    private fun vpnConnected() {
        mDatabind.kaiguanImage.setImageResource(R.mipmap.connected)
        mDatabind.statusText.text = "Connected"
        mDatabind.normalImage.visibility = View.INVISIBLE
        mDatabind.statusText.setTextColor(Color.parseColor("#FF8C62"))
        mDatabind.progressView.finshAnimation()
        startVpnTime()
        requestMainViewModel.connectSuccessReport()

        speedDiaposable()

    }

    private fun startVpnTime() {
        mDatabind.chronTime.base = SystemClock.elapsedRealtime()
        mDatabind.chronTime.format = "%s"
        mDatabind.chronTime.textSize = resources.getDimensionPixelSize(R.dimen.sp_26).toFloat().px2sp()
        mDatabind.chronTime.start()
    }

    /**
     * Only Connected and Stopped change the UI; every other state is just recorded.
     */
    override fun stateChanged(state: BaseService.State, msg: String?) {
        when (state) {
            BaseService.State.Connected -> {
                vpnConnected()
            }
            BaseService.State.Stopped -> {
                vpnDisConnected()
                // After the UI reset, the view model is told about the disconnect.
                requestMainViewModel.disconnect()
            }
            else -> {

            }
        }
        vpnConnectState = state
    }

    fun speedDiaposable() {
        val lineInfo = CacheUtil.selectLineInfo
        // Falls back to a fixed address when no line is selected.
        val serverIp = lineInfo?.server_ip?:"8.8.8.8"
        // Observable.interval first emits after three seconds, then every three seconds.
        val interval = Observable.interval(3, TimeUnit.SECONDS)
        // The subscription is tied to this activity with life, and the handle is kept so
        // vpnDisConnected and onDestroy can dispose it.
        speedDis = interval.life(this@MainActivity).subscribe {
            // The ping blocks, so it runs on IO and the counter is updated on Main.
            CoroutineScope(Dispatchers.IO).launch {
                UdppingorICMPing.udppingICMPingIp(null, serverIp)
                launch(Dispatchers.Main) {
                    numberPing += 1
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The handle is cleared so no disposed stream stays referenced after destruction.
        speedDis?.dispose()
        speedDis = null
    }

}
