package com.prilarix.bank_demo.main

import android.view.View

/**
 * onCreate gives each main button its own instance, with indices 0 to 3.
 */
class MainButtonClickListener(pIndex: Int, pTarget: Any) : View.OnClickListener {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val index: Int = pIndex
    val target: Any = pTarget

    external override fun onClick(v: View)
}
