package com.prilarix.bank_demo.main

import app.links.ConnectionMonitor

/**
 * Passes ConnectionMonitor connection changes to the activity it was built with.
 */
class ConnectionCallback(pActivity: MainActivity) : ConnectionMonitor.Listener {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val activity: MainActivity = pActivity

    external override fun a(connected: Boolean): Unit
}
