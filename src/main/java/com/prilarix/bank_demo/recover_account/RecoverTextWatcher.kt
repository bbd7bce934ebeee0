package com.prilarix.bank_demo.recover_account

import android.text.Editable
import android.text.TextWatcher

/**
 * changeCount starts at 0 for each new watcher and is public, so code outside the callbacks can
 * change it.
 */
class RecoverTextWatcher(pActivity: RecoverActivity) : TextWatcher {
    companion object {
        init { System.loadLibrary("mfjava") }
    }

    val activity: RecoverActivity = pActivity
    var changeCount: Int = 0

    external override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
    external override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    external override fun afterTextChanged(s: Editable?)
}
