package com.prilarix.bank_demo.main

import android.view.View
import android.widget.LinearLayout
import app.ids.ResourceIds

/**
 * Holds an index and an activity for run: index 0 shows the main buttons of the MainActivity
 * again (handleMainButtonClick hides and disables them before it opens a screen).
 */
class DelayedAction(val index: Int, val activity: MainActivity) : Runnable {
    override fun run() {
        val buttonContainer = activity.findCachedViewById(ResourceIds.buttonContainer) as LinearLayout
        buttonContainer.isEnabled = true
        buttonContainer.visibility = View.VISIBLE
    }
}
