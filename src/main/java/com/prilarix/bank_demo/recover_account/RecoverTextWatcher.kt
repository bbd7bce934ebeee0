package com.prilarix.bank_demo.recover_account

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.prilarix.android3.R

/**
 * lengthBefore starts at 0 for each new watcher and is public, so code outside the callbacks can
 * change it. It holds the code's length before each change: a dash follows each group of four
 * while the code grows.
 */
class RecoverTextWatcher(val activity: RecoverActivity) : TextWatcher {

    var lengthBefore: Int = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        lengthBefore = s?.length ?: 0
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val length = s?.length ?: 0
        if ((length == 4 || length == 9 || length == 14) && length > lengthBefore) {
            val code = activity.findCachedViewById(R.id.editRecoveryCode) as EditText
            code.append("-")
            code.setSelection(code.text.length)
        }
    }
}
