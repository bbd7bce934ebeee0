package com.prilarix.bank_demo.main

import android.view.View

/**
 * onCreate gives each main button its own instance, with indices 0 to 3.
 */
class MainButtonClickListener(val index: Int, val activity: MainActivity) : View.OnClickListener {
    // handleMainButtonClick tells the buttons apart by view id, so every index takes this one path.
    override fun onClick(v: View) {
        MainActivity.handleMainButtonClick(activity, v)
    }
}
