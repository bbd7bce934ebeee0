/*
 * Shows the settings and help screen: list rows that open a settings screen or web pages, the app
 * version, the support id and a carrier image. UISDKSettingsOptions, optionally passed as a
 * serializable extra by newIntent, set the list styling and the version text, and are handed on to
 * the settings screen. Tapping the carrier image in quick succession offers developer mode, which
 * is stored as the "dev" preference flag.
 */
package com.obmelia.uisdk.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import app.auth.net.AuthenticatorSdk
import app.dialog.DeveloperModeActiveDialog
import app.dialog.DeveloperModeDialog
import app.image.ImageLoader
import app.res.R
import app.theme.ThemeManager
import app.ui.activity.BaseUisdkActivity
import app.url.ConfiguredUrlProvider
import app.url.UrlConstants
import app.url.UrlProvider
import util.PreferencesManager
import com.obmelia.uisdk.webview.UISDKWebViewActivity
import java.util.Date

class UISDKGeneralSettingsActivity : BaseUisdkActivity() {
    /**
     * Handles the developer mode dialog's positive button. It sets "dev" to true, which stops
     * later tap sequences from showing the dialog, and then shows the confirmation dialog.
     */
    private class DevUnlockClickListener(private val activity: UISDKGeneralSettingsActivity) :
        DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
            PreferencesManager.getInstance(activity.applicationContext)
            PreferencesManager.preferences.edit().putBoolean("dev", true).apply()
            DeveloperModeActiveDialog(activity).show()
        }
    }

    var settingsOptions: UISDKSettingsOptions? = null
    private var devUnlockTaps = 0
    /**
     * Starts at creation time, so the first tap is timed against when the screen was built.
     */
    var lastUnlockTime: Long = Date().time
    @Suppress("DEPRECATION")
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A zero id means no theme is configured. The theme is set before setContentView so that
        // the inflated views use it.
        ThemeManager.getInstance().getWhiteBackgroundTheme(this).takeIf { it != 0 }?.let { setTheme(it) }
        setContentView(R.layout.uisdk_activity_settings_help)
        setupToolbar(R.string.uisdk_settings_and_help)
        settingsOptions = intent.getSerializableExtra(EXTRA_SETTINGS_OPTIONS) as UISDKSettingsOptions?

        val titles = resources.getStringArray(R.array.uisdk_settings_and_help)
        val adapter: UISDKSettingsAdapter
        var appVersion = "Version 1.0 build 1, 25/08/2020"
        // Without options the list uses plain styling and the built-in version string. With
        // options, a null appVersion also falls back to that string.
        if (settingsOptions != null) {
            val items = UISDKSettingsAdapter.SettingsItemFactory.fromStrings(titles)
            adapter = UISDKSettingsAdapter(this, items, settingsOptions!!.allCapsFirstLevel, settingsOptions!!.inBoldFirstLevel)
            appVersion = settingsOptions!!.appVersion ?: appVersion
        } else {
            val items = UISDKSettingsAdapter.SettingsItemFactory.fromStrings(titles)
            adapter = UISDKSettingsAdapter(this, items, false, false)
        }
        // show the app version
        findViewById<TextView>(R.id.versionText).text = appVersion
        // populate list of settings
        findViewById<ListView>(R.id.listviewSettings).adapter = adapter

        findViewById<TextView>(R.id.supportId).setText(R.string.uisdk_support_id)
        findViewById<TextView>(R.id.supportId).append("\n")
        findViewById<TextView>(R.id.supportId).append(AuthenticatorSdk.getSupportId())

        // A non-empty carrier preference is what ImageLoader loads into the unlocker image. Values
        // that do not contain "White" also get a white background.
        PreferencesManager.getInstance(applicationContext).getStringWithDefault("carrier", "").takeIf { !it.isNullOrEmpty() }?.let {
            ThemeManager.getInstance()
            if (!it.contains("White"))
                findViewById<AppCompatImageView>(R.id.imageViewDevUnlocker).setBackgroundColor(Color.WHITE)
            ImageLoader.getInstance().load(it).into(
                findViewById<AppCompatImageView>(R.id.imageViewDevUnlocker),
                null
            )
        }
        findViewById<AppCompatImageView>(R.id.imageViewDevUnlocker).setOnClickListener{onDevUnlockerClicked()}
        // manage onItemClickListener
        findViewById<ListView>(R.id.listviewSettings).onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, position, id ->
                launchSettingsActivity(
                    position
                )
            }
    }
    /**
     * Builds a new URL provider on every click. Failures of the reflective newInstance are printed
     * and give null.
     */
    private fun launchSettingsActivity(position: Int) {
        val urlProvider: UrlProvider? = try {
            ConfiguredUrlProvider(
                PreferencesManager.getInstance(applicationContext),
                getString(R.string.uisdk_locale), UrlConstants.defaultUrlsType.newInstance() as UrlProvider

            )
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        } catch (e: InstantiationException) {
            e.printStackTrace()
            null
        }
        val helpUrl = urlProvider!!.helpUrl
        val termsUrl = urlProvider.termsOfServiceUrl
        val privacyPolicyUrl = urlProvider.privacyPolicyUrl
        // Defaults are kept in the field, so later clicks reuse the same options.
        if (settingsOptions == null) {
            settingsOptions =
                UISDKSettingsOptions.Builder().build()
        }
        // List positions index this array directly: row 0 opens settings, row 1 help, row 2 terms
        // of service and row 3 the privacy policy.
        val intents = arrayOf(
            UISDKSettingsActivity.newIntent(this, settingsOptions!!),
            UISDKWebViewActivity.Launcher.createIntent(
                this, getString(R.string.uisdk_activity_help_title), helpUrl
            ),
            UISDKWebViewActivity.Launcher.createIntent(
                this,
                getString(R.string.uisdk_activity_terms_of_service_title),
                termsUrl
            ),
            UISDKWebViewActivity.Launcher.createIntent(
                this,
                getString(R.string.uisdk_activity_privacypolicy_title),
                privacyPolicyUrl
            )
        )
        // Positions past the four intents, such as a fifth row, open nothing.
        if (position >= 0 && position < intents.size) {
            startActivity(intents[position])
            enterAnimation()
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        exitAnimation()
    }
    private fun onDevUnlockerClicked() {
        val currentTime: Long = Date().time
        // Taps more than 750 ms apart reset the count to 0. A fresh quick series therefore reaches
        // 7 on its eighth tap: the first tap resets and the next seven count.
        if (currentTime - lastUnlockTime <= 750) {
            devUnlockTaps++
        } else {
            devUnlockTaps = 0
        }
        lastUnlockTime = currentTime
        // The dialog appears only at exactly 7. A ninth quick tap makes 8 and shows nothing, and
        // once "dev" is true the dialog never appears.
        if (devUnlockTaps == 7) {
            if (!PreferencesManager.getInstance(applicationContext).getBoolean("dev", false) ) {
                DeveloperModeDialog(this).setPositiveButton(
                    "Ok", DevUnlockClickListener(this)
                ).show()
            }
        }
    }

    @Keep
    companion object {
        const val EXTRA_SETTINGS_OPTIONS = "uisdk:settings_options"
        fun newIntent(
            context: Context?,
            uiSDKSettingsOptions: UISDKSettingsOptions?
        ): Intent {
            // The options, possibly null, go under the key that onCreate reads back. A null value
            // leads onCreate to plain styling.
            val intent = Intent(context, UISDKGeneralSettingsActivity::class.java)
            intent.putExtra(
                EXTRA_SETTINGS_OPTIONS,
                uiSDKSettingsOptions
            )

            return intent
        }
    }
}
