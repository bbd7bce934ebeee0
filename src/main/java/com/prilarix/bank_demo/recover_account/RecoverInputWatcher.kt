package com.prilarix.bank_demo.recover_account

import android.text.Editable
import android.text.TextWatcher

/**
 * Unlike RecoverTextWatcher it keeps no count; all three callbacks run natively.
 */
class RecoverInputWatcher(pActivity: RecoverActivity) : TextWatcher {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val activity: RecoverActivity = pActivity

    external override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
    external override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    external override fun afterTextChanged(s: Editable?)
}
