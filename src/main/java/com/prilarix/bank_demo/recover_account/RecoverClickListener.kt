package com.prilarix.bank_demo.recover_account

import android.view.View

/**
 * Only stores an index and a target; onClick has no Kotlin body.
 */
class RecoverClickListener(pIndex: Int, pTarget: Any) : View.OnClickListener {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val index: Int = pIndex
    val target: Any = pTarget

    external override fun onClick(v: View)
}
