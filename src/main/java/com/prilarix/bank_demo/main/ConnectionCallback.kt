package com.prilarix.bank_demo.main

import app.links.ConnectionMonitor

/**
 * Passes ConnectionMonitor connection changes to the activity it was built with.
 */
class ConnectionCallback(val activity: MainActivity) : ConnectionMonitor.Listener {
    // Losing the network while the main screen is shown brings up the offline dialog.
    override fun onConnectionChanged(connected: Boolean) {
        if (!connected) {
            activity.showNoInternetConnectionDialog()
        }
    }
}
