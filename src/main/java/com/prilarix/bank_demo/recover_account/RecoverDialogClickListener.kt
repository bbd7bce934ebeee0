package com.prilarix.bank_demo.recover_account

import android.content.DialogInterface

/**
 * index 0: the account is recovered, go to the main screen; 1: close the dialog.
 */
class RecoverDialogClickListener(pIndex: Int, pTarget: Any) : DialogInterface.OnClickListener {

    val index: Int = pIndex
    val target: Any = pTarget

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (index == 0) {
            val activity = target as RecoverActivity
            activity.startMainActivity()
            activity.close()
        }
    }
}
