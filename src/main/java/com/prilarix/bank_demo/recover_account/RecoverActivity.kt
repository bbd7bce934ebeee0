/*
 * Runs account recovery. Two watchers on the code field insert dashes and enable the recover
 * button only for a complete code and nickname. RecoverClickListener swaps the form for the
 * progress view and starts recovery. The showSuccess, showError and showWarning callbacks swap the
 * views back and show a dialog whose listener decides what comes next.
 */
package com.prilarix.bank_demo.recover_account

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.recovery.RecoverStatusHandler
import app.recovery.RecoverView
import app.theme.ThemeManager
import app.ui.activity.BaseUisdkActivity
import com.prilarix.android3.R
import util.KeyboardHelper
import java.util.HashMap

/**
 * The app's recovery screen: nickname and recovery code, then reset, device registration and
 * recover_account. RecoverStatusHandler turns the answer into one of the RecoverView calls.
 */
class RecoverActivity : BaseUisdkActivity(), RecoverView {

    var recoverPresenter: RecoverStatusHandler? = null
    var keyboardHelper: KeyboardHelper? = null
    var viewCache: HashMap<Int, View>? = null

    /**
     * The cache is created on first use, and only views that are found are stored, so a missing id
     * is looked up again on every call.
     */
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id)?.also { cache[id] = it }
    }

    /** Brings the form back in place of the progress view and shows the message. */
    private fun showResult(message: String?, listener: RecoverDialogClickListener) {
        // This swap undoes the one RecoverClickListener makes when recovery starts.
        findCachedViewById(R.id.progressView)!!.visibility = View.GONE
        findCachedViewById(R.id.mainView)!!.visibility = View.VISIBLE
        // The dialog cannot be cancelled, so the OK listener always decides the next step.
        AlertDialog.Builder(this).setMessage(message).setCancelable(false)
            .setPositiveButton(android.R.string.ok, listener).show()
    }

    override fun showSuccess(message: String?) = showResult(message, RecoverDialogClickListener(0, this))
    override fun close() {
        finish()
        exitAnimation()
    }
    /**
     * Errors and warnings both use index 1, which only dismisses the dialog and leaves the form
     * ready for another try.
     */
    override fun showError(message: String?) = showResult(message, RecoverDialogClickListener(1, this))
    override fun showWarning(message: String?) = showResult(message, RecoverDialogClickListener(1, this))

    override fun onBackPressed() {
        super.onBackPressed()
        exitAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPollTransactions = false
        val theme = ThemeManager.getInstance().getWhiteBackgroundTheme(this)
        // A theme of 0 leaves the current theme in place.
        if (theme != 0) setTheme(theme)
        setContentView(R.layout.activity_recover)
        setupToolbar(R.string.uisdk_title_recover_account)
        // Index 1 makes the toolbar's navigation button behave like back.
        findViewById<Toolbar>(R.id.uisdk_toolbar).setNavigationOnClickListener(RecoverClickListener(1, this))
        recoverPresenter = RecoverStatusHandler(this, this)
        keyboardHelper = KeyboardHelper(this)
        val code = findCachedViewById(R.id.editRecoveryCode) as EditText
        // Upper case, and 19 = four groups of four plus three dashes.
        code.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(19))
        // Both watchers fire on every change, including the dash that RecoverTextWatcher appends,
        // so RecoverInputWatcher sees the final length.
        code.addTextChangedListener(RecoverTextWatcher(this))
        code.addTextChangedListener(RecoverInputWatcher(this))
        (findCachedViewById(R.id.editOldUsername) as EditText).addTextChangedListener(RecoverInputWatcher(this))
        findCachedViewById(R.id.btnRecover)!!.setOnClickListener(RecoverClickListener(0, this))
    }
}
