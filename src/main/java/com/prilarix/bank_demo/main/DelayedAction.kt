package com.prilarix.bank_demo.main

import android.view.View
import android.widget.LinearLayout
import app.ids.ResourceIds

/**
 * Holds an index and a target for run: index 0 shows the main buttons of the target MainActivity
 * again (handleMainButtonClick hides and disables them before it opens a screen).
 */
class DelayedAction(pIndex: Int, pTarget: Any) : Runnable {
    val index: Int = pIndex
    val target: Any = pTarget

    override fun run() {
        val buttonContainer = (target as MainActivity).findCachedViewById(ResourceIds.buttonContainer) as LinearLayout
        buttonContainer.isEnabled = true
        buttonContainer.visibility = View.VISIBLE
    }
}
