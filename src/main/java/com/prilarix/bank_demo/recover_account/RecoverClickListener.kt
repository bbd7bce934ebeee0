/*
 * Serves both the recover button and the toolbar back. Any index other than 0 just backs out.
 * Index 0 checks the network, reads both fields, swaps the form for the progress view, resets the
 * SDK and invalidates the device. Only in the invalidateDevice callback, whose arguments are
 * ignored, does it start recoverAccount, with the dashes stripped from the code and the answer
 * going to onRecoverFinished.
 */
package com.prilarix.bank_demo.recover_account

import android.view.View
import android.widget.EditText
import app.auth.net.AuthenticatorSdk
import com.prilarix.android3.R

/**
 * index 0: the recover button (reset, register this device anew, recover_account); 1: back.
 */
class RecoverClickListener(val index: Int, val activity: RecoverActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (index != 0) {
            activity.onBackPressed()
            return
        }
        activity.keyboardHelper!!.hideKeyboard()
        val presenter = activity.recoverPresenter!!
        // Returning here leaves the form visible and the SDK untouched.
        if (!presenter.networkMonitor.isConnected()) {
            activity.showNoInternetConnectionDialog()
            return
        }
        val nickname = (activity.findCachedViewById(R.id.editOldUsername) as EditText).text.toString()
        val code = (activity.findCachedViewById(R.id.editRecoveryCode) as EditText).text.toString()
        activity.findCachedViewById(R.id.mainView)!!.visibility = View.GONE
        activity.findCachedViewById(R.id.progressView)!!.visibility = View.VISIBLE
        // Sent with setNickname once the account is recovered.
        presenter.pendingCode = nickname
        AuthenticatorSdk.reset(activity)
        AuthenticatorSdk.invalidateDevice({ _, _, _ ->
            AuthenticatorSdk.recoverAccount(nickname, code.replace("-", ""), presenter::onRecoverFinished)
        }, false)
    }
}
