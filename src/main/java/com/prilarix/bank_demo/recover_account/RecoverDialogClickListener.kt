package com.prilarix.bank_demo.recover_account

import android.content.DialogInterface

/**
 * index 0: the account is recovered, go to the main screen; 1: close the dialog.
 */
class RecoverDialogClickListener(val index: Int, val activity: RecoverActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        if (index == 0) {
            activity.startMainActivity()
            activity.close()
        }
    }
}
