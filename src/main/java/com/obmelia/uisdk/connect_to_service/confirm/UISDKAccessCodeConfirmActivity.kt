/*
 * Shows the details of a pending connection, read as a ConnectResult from the intent under
 * TAG_CONNECT, and lets the user confirm or cancel it. Confirm returns RESULT_OK and cancel
 * returns RESULT_CANCELED to the starting activity, and both then finish the screen.
 */
package com.obmelia.uisdk.connect_to_service.confirm

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.annotation.Keep
import app.ui.kit.R
import app.theme.ThemeManager
import app.ui.activity.BaseUisdkActivity
import app.connect.model.ConnectResult

public class UISDKAccessCodeConfirmActivity : BaseUisdkActivity() {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The feature is requested before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val theme: Int = ThemeManager.getInstance().getWhiteBackgroundTheme(this)
        if (theme != 0) setTheme(theme)

        setContentView(R.layout.uisdk_activity_access_code_confirm)
        // The cast fails if the caller did not put a ConnectResult under TAG_CONNECT.
        val data: ConnectResult = getIntent().getParcelableExtra<Parcelable>(TAG_CONNECT) as ConnectResult
        findViewById<TextView>(R.id.confirmServiceName).setText(data.serviceName)
        var ip: String? = data.ipAddress
        val deviceName: String? = data.deviceName
        val userName: String? = data.userName
        var browser: String? = data.browser
        val os: String? = data.os
        // Browser text rules: with browser "b" and os "o", the formatted resource string is used;
        // with browser null and os "o", it shows "o"; with both null, it is empty; with browser
        // "b" and os null, it stays "b".
        if (browser != null && os != null) {
            browser = getString(R.string.uisdk_ac_confirm_browser_and_os, browser, os)
        } else if (browser == null) {
            browser = if (os != null) os else ""
        }
        findViewById<TextView>(R.id.confirmTextBrowser).setText(browser)
        // The prefix is userName when it is non-empty, otherwise deviceName. For example, an empty
        // userName, deviceName "d" and ip "x" gives "d x". A null value becomes the text "null"
        // through string concatenation.
        val ipFullText = "" + (if (userName != null && userName.length > 0) userName else deviceName) + ' ' + ip
        findViewById<TextView>(R.id.confirmTextIp).setText(ipFullText)
        findViewById<Button>(R.id.confirmButtonCancel).setOnClickListener(View.OnClickListener { onCancel(this@UISDKAccessCodeConfirmActivity) })
        findViewById<Button>(R.id.confirmButtonConfirm).setOnClickListener(View.OnClickListener { onConfirm(this@UISDKAccessCodeConfirmActivity) })
    }

    @Keep
    companion object {
        @Keep
        const val TAG_CONNECT: String = "CONNECT-RESULT"
        @Keep
        const val GET_USER_RESULT: Int = 1
        private fun onConfirm(activity: UISDKAccessCodeConfirmActivity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        private fun onCancel(activity: UISDKAccessCodeConfirmActivity) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
