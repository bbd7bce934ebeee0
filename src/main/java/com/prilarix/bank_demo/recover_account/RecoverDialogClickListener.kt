package com.prilarix.bank_demo.recover_account

import android.content.DialogInterface

/**
 * Stores an index and a target; the dialog and which are handled natively.
 */
class RecoverDialogClickListener(pIndex: Int, pTarget: Any) : DialogInterface.OnClickListener {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val index: Int = pIndex
    val target: Any = pTarget

    external override fun onClick(dialog: DialogInterface?, which: Int)
}
