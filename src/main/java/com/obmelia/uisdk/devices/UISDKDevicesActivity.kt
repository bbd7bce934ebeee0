package com.obmelia.uisdk.devices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import app.auth.net.AuthParams
import app.auth.net.DeviceListResponseParser
import app.auth.net.LockRequestBuilder
import app.auth.net.ManagedSession
import app.auth.net.PendingRequest
import app.auth.net.RequestCallback
import app.auth.net.UnlockRequestBuilder
import app.ui.kit.R
import app.theme.ThemeManager
import app.ui.activity.BaseUisdkActivity
import e.b.a.b.d.n.q

public class UISDKDevicesActivity : BaseUisdkActivity() {
    private val tag: String = "DevicesActivity"
    /**
     * Assigned only in onDevicesLoaded. toggleDeviceLock is reached only through the adapter
     * created there.
     */
    private lateinit var mDevices: Array<AuthParams>
    /**
     * Each handle marks the current request of its kind. Callbacks whose session differs from the
     * handle are ignored.
     */
    private var pendingToggle: ManagedSession? = null
    private var pendingLoad: ManagedSession? = null
    private val addClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            openAddDevice(this@UISDKDevicesActivity)
        }
    }
    private var deviceAdapter: DeviceListAdapter? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme: Int = ThemeManager.getInstance().getWhiteBackgroundTheme(this)
        if (theme != 0) setTheme(theme)
        setContentView(R.layout.uisdk_devices)
        setupToolbar(R.string.uisdk_devices_activity_title)
        findViewById<ImageView>(R.id.deviceViewPhone).setOnClickListener(addClickListener)
        findViewById<Button>(R.id.addDevice).setOnClickListener(addClickListener)
        requestDevices()
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        exitAnimation()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Outstanding requests are reset and their handles cleared.
        if (pendingLoad != null) {
            pendingLoad!!.reset()
            pendingLoad = null
        }
        if (pendingToggle != null) {
            pendingToggle!!.reset()
            pendingToggle = null
        }
    }

    protected override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate. The pendingLoad guard in requestDevices skips
        // this call while the first load is still pending.
        requestDevices()
    }

    private fun requestDevices() {
        // Only one load runs at a time. The error argument is dropped, and a null result counts as
        // failure.
        if (pendingLoad == null) pendingLoad = PendingRequest.createTask(object : RequestCallback<Array<AuthParams?>?> {
            public override fun onRequestFinished(session: ManagedSession?, result: Array<AuthParams?>?, error: Exception?) {
                onDevicesLoaded(this@UISDKDevicesActivity, session, result)
            }
        }, DeviceListResponseParser())
    }

    public companion object {
        private fun openAddDevice(activity: UISDKDevicesActivity) {
            val intent = Intent(activity, AddDeviceActivity::class.java)
            activity.startActivity(intent)
            activity.enterAnimation()
        }

        private fun toggleDeviceLock(activity: UISDKDevicesActivity, position: Int, locked: Boolean) {
            val d = activity.mDevices[position]
            // locked true sends an unlock request and false a lock request. A new toggle
            // overwrites pendingToggle, so the earlier toggle's callback is then ignored.
            if (locked) {
                activity.pendingToggle = PendingRequest.createTask(object : RequestCallback<Boolean?> {
                    public override fun onRequestFinished(session: ManagedSession?, result: Boolean?, error: Exception?) {
                        onToggleFinished(activity, session, result)
                    }
                }, UnlockRequestBuilder(d, d.clientId) as PendingRequest.ResponseParser<Boolean?>)
            } else {
                activity.pendingToggle = PendingRequest.createTask(object : RequestCallback<Boolean?> {
                    public override fun onRequestFinished(session: ManagedSession?, result: Boolean?, error: Exception?) {
                        onToggleFinished(activity, session, result)
                    }
                }, LockRequestBuilder(d, d.clientId) as PendingRequest.ResponseParser<Boolean?>)
            }
        }

        private fun onToggleFinished(activity: UISDKDevicesActivity, session: ManagedSession?, result: Boolean?) {
            if (session === activity.pendingToggle) {
                activity.pendingToggle = null
                // On a null or false result, suppressCallback is set on the adapter before the
                // rows are redrawn from the unchanged device data.
                if (result == null || !result) {
                    val a = activity.deviceAdapter
                    if (a != null) a.suppressCallback = true
                    val b = activity.deviceAdapter
                    b?.notifyDataSetChanged()
                }
            }
        }

        private fun onDevicesLoaded(activity: UISDKDevicesActivity, session: ManagedSession?, devices: Array<AuthParams?>?) {
            if (session === activity.pendingLoad) {
                activity.pendingLoad = null
                if (devices != null) {
                    // Null entries are dropped, so adapter positions index this compacted array,
                    // not the raw result.
                    val list: MutableList<AuthParams> = ArrayList<AuthParams>(devices.size)
                    for (d in devices) if (d != null) list.add(d)
                    activity.mDevices = list.toTypedArray()
                    val listView: ListView = activity.findViewById<View>(R.id.devices_list) as ListView
                    // A fresh adapter is built on every successful load and replaces the previous
                    // one.
                    val adapter: DeviceListAdapter = DeviceListAdapter(activity, activity.mDevices)
                    activity.deviceAdapter = adapter
                    adapter.listener = object : DeviceListAdapter.OnLockChangedListener {
                        public override fun onLockChanged(position: Int, locked: Boolean) {
                            toggleDeviceLock(activity, position, locked)
                        }
                    }
                    listView.adapter = adapter
                    listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                        public override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // Item clicks are not handled.
                        }
                    }
                } else {
                    // A null device list is handed to q.j0 together with the session.
                    q.j0(activity, session)
                }
            }
        }
    }
}
