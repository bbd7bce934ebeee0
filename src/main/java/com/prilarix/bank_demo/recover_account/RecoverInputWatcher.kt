package com.prilarix.bank_demo.recover_account

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.prilarix.android3.R

/**
 * Unlike RecoverTextWatcher it keeps no count: it enables the recover button for a full code
 * (19 characters with the dashes) and a 4 character nickname.
 */
class RecoverInputWatcher(val activity: RecoverActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val code = (activity.findCachedViewById(R.id.editRecoveryCode) as EditText).text
        val nickname = (activity.findCachedViewById(R.id.editOldUsername) as EditText).text
        activity.findCachedViewById(R.id.btnRecover)!!.isEnabled = code.length == 19 && nickname.length == 4
    }
}
