/*
 * Builds a security settings screen whose layout is driven by a serialized options object carried
 * in the launching intent, where each flag shows or hides a section and decides which rows fill
 * the first list. Taps on that list are dispatched by each row's stored constant, while developer
 * rows are dispatched by position. The UnlockMethodView callbacks only check or disable the
 * matching radio button, and radio changes from either group go to one shared
 * ProtectLevelChangeListener. onResume pushes registration, pin and protect-level state to the
 * base class on every resume. Unregistering, picking a theme and resuming from background all end
 * by restarting the main activity.
 */
package com.obmelia.uisdk.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog

import com.obmelia.uisdk.R
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity
import com.obmelia.uisdk.connect_to_service.UISDKConnectToServiceActivity
import com.obmelia.uisdk.devices.UISDKDevicesActivity
import com.obmelia.uisdk.recovery.code.UISDKRecoveryCodeActivity

import app.theme.ThemeConfig
import app.theme.ThemeManager
import app.ui.activity.PinProtectedActivity
import util.KeyboardHelper
import util.PreferencesManager
import util.ConnectivityHelper
import app.auth.net.AuthenticatorSdk
import app.auth.net.PinStatus
import util.SdkHelpers

/**
 * This class creates the security settings page where a user can change or reset their pin, change
 * their security methods, set their nickname, etc.
 *
 * @see UISDKSettingsOptions
 */
class UISDKSettingsActivity : PinProtectedActivity(), UnlockMethodView {

    /**
     * Built in onCreate from sectionOneItems, so its rows and that list stay in the same order.
     */
    private var settingsAdapter: UISDKSettingsAdapter? = null

    /**
     * Rows of the first list in display order; the click handler reads this list by position and
     * then switches on the item's value, so it must hold exactly what the adapter shows.
     */
    private val sectionOneItems = ArrayList<SettingsItem>()
    /**
     * Set in onCreate and dereferenced with !! in the nickname and click listeners, which are
     * attached after it is assigned.
     */
    private var keyboardHelper: KeyboardHelper? = null
    private var securityPresenter: SecuritySettingsPresenter? = null
    private var protectionListener: ProtectLevelChangeListener? = null

    /**
     * Ignores both arguments and always returns the pin screen with flags false and true, so the
     * SETTINGS policy set in onCreate does not change which screen opens.
     */
    override fun getPinCodeIntent(pinStatus: Boolean, policy: PinProtectedActivity.PinPolicy): Intent {
        return UISDKPinCodeActivity.newIntent(this, false, true)
    }

    /**
     * Only the unregister pin check from the developer list is handled here; any other request
     * code or a non-OK result just falls through to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_UNREGISTER == requestCode && Activity.RESULT_OK == resultCode) {
            val unregisteringView = findViewById<TextView>(R.id.unregisteringView)
            unregisteringView.visibility = View.VISIBLE

            // The three callback arguments are ignored, so the SDK reset and the restart of the
            // main activity happen whatever the logout reports.
            AuthenticatorSdk.logout(true) { _, _, _ ->
                unregisteringView.visibility = View.GONE
                AuthenticatorSdk.reset(applicationContext)
                startMainActivity()
            }
        }
    }

    /**
     * Checking a button from code also notifies the group's ProtectLevelChangeListener, because
     * RadioGroup reports checked changes made programmatically as well as by touch.
     */
    override fun onAllViews() {
        findViewById<RadioButton>(R.id.protectAllViews).apply {
            isChecked = true
        }
    }

    override fun onAllViewsAndTransactions() {
        findViewById<RadioButton>(R.id.protectAll).apply {
            isChecked = true
        }
    }

    /**
     * The base back handling runs first and the exit transition is applied after it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exitAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A result of 0 means no theme is applied; setTheme must come before setContentView so the
        // layout inflates with it.
        val theme = ThemeManager.getInstance().getWhiteBackgroundTheme(this)
        if (theme != 0) {
            setTheme(theme)
        }

        setContentView(R.layout.uisdk_activity_settings)

        keyboardHelper = KeyboardHelper(this)

        setPolicy(PinProtectedActivity.PinPolicy.SETTINGS)

        // The cast throws if the extra is missing or of another type, so this screen is meant to
        // be started through newIntent.
        val options = intent.getSerializableExtra(EXTRA_SETTINGS_OPTIONS) as UISDKSettingsOptions

        if (options.showViewProtection) {
            findViewById<View>(R.id.view_protection).apply {
                visibility = View.VISIBLE
            }
        }

        securityPresenter = SecuritySettingsPresenter(this, this)

        protectionListener = ProtectLevelChangeListener()

        setupToolbar(R.string.uisdk_title_activity_settings)

        if (options.showNickname) {
            findViewById<LinearLayout>(R.id.editNameContainer).apply {
                visibility = View.VISIBLE

                // The qualified receiver is needed because inside apply a bare findViewById would
                // resolve on the LinearLayout and search only its own children.
                val textNickname = this@UISDKSettingsActivity.findViewById<TextView>(R.id.textNickname)
                textNickname.isAllCaps = options.allCapsSecondLevel
                if (options.inBoldSecondLevel) {
                    textNickname.setTypeface(textNickname.typeface, Typeface.BOLD)
                } else {
                    textNickname.setTypeface(textNickname.typeface, Typeface.NORMAL)
                }
            }

            findViewById<EditText>(R.id.editNickname).apply {
                setText(AuthenticatorSdk.getNickname())
                AuthenticatorSdk.getNickname()
                // Puts the cursor after the last character of the loaded nickname.
                setSelection(text.toString().length)
                // On the Done action the field loses focus, the keyboard hides and the text is
                // saved; returning false leaves the action unconsumed so default handling still
                // runs.
                setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            findViewById<EditText>(R.id.editNickname).clearFocus()
                            keyboardHelper!!.hideKeyboard()

                            val nickname = findViewById<EditText>(R.id.editNickname)
                            SecuritySettingsPresenter.saveNickname(nickname.text.toString())
                        }
                        return false
                    }
                })

                // Enter or Back on key down also saves the nickname; since the listener returns
                // false, a Back press still reaches the activity and closes the screen after
                // saving.
                setOnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_BACK -> {
                                findViewById<EditText>(R.id.editNickname).clearFocus()
                                keyboardHelper!!.hideKeyboard()
                                val nickname = findViewById<EditText>(R.id.editNickname)
                                SecuritySettingsPresenter.saveNickname(nickname.text.toString())
                            }
                        }
                    }

                    false
                }
            }

        } else {
            findViewById<LinearLayout>(R.id.editNameContainer).apply {
                visibility = View.GONE
            }
        }

        // PIN is always the first row; the other rows follow in this fixed order, each only when
        // its flag is set, and a null resetText falls back to the default string.
        sectionOneItems.apply {
            add(SettingsItem(getString(R.string.uisdk_settings_p1_pin), PIN))
            if (options.showRecoverAccount) {
                add(SettingsItem(getString(R.string.uisdk_settings_p1_recover_account), ACCOUNT_RECOVERY))
            }
            if (options.showRecoveryCode) {
                add(SettingsItem(getString(R.string.uisdk_settings_p1_recovery_code), RECOVERY_CODE))
            }
            if (options.showResetOption) {
                val resetOptionText = options.resetText ?: getString(R.string.uisdk_settings_p1_change_phone)
                add(SettingsItem(resetOptionText, CHANGE_PHONE))
            }
            if (options.showDevices) {
                add(SettingsItem(getString(R.string.uisdk_devices_activity_title), DEVICES))
            }
        }

        settingsAdapter = UISDKSettingsAdapter(this, sectionOneItems, options.allCapsSecondLevel, options.inBoldSecondLevel)

        findViewById<ListView>(R.id.listSettingsPartOne).apply {
            adapter = settingsAdapter
        }

        // Developer rows are handled by index 0, 1 and 2 below, so the order of this array
        // resource decides what each row does.
        val devItems = resources.getStringArray(R.array.uisdk_developer_options)

        val preferenceManager = PreferencesManager.getInstance(applicationContext)
        // The developer section appears only when the "dev" preference is true; a missing key
        // counts as false.
        val shouldShowDevMode = preferenceManager.getBoolean("dev", false)
        if (shouldShowDevMode) {
            findViewById<ListView>(R.id.listDevMode).apply {
                adapter = UISDKSettingsAdapter(this@UISDKSettingsActivity, UISDKSettingsAdapter.SettingsItemFactory.fromStrings(devItems))
            }
            findViewById<LinearLayout>(R.id.devModeContainer).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.devModeContainer).apply {
                visibility = View.GONE
            }
        }

        // add click listeners
        findViewById<RadioGroup>(R.id.rdGrpViewProtection).setOnCheckedChangeListener(protectionListener)
        findViewById<RadioGroup>(R.id.rdGroupAppSecurity).setOnCheckedChangeListener(protectionListener)

        // The named "MC_DATA" store supplies the switch's starting state below.
        val mcPreferenceManager = PreferencesManager.getNamedInstance(applicationContext, "MC_DATA")

        if (options.showTransactionSettings) {
            findViewById<LinearLayout>(R.id.transactionSettings).apply {
                visibility = View.VISIBLE
            }

            // Starting state is read from MC_DATA with a default of false, while the change
            // listener writes each new value through PreferencesManager.preferences under the same
            // key.
            val requirePinOrBio = mcPreferenceManager.getBoolean(PIN_OR_OS_BIO, false)
            findViewById<Switch>(R.id.switchRequirePinOrBio).apply {
                isChecked = requirePinOrBio
            }

            findViewById<Switch>(R.id.switchRequirePinOrBio).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    PreferencesManager.preferences.edit().putBoolean(PIN_OR_OS_BIO, isChecked).apply()
                }
            })

        } else {
            findViewById<LinearLayout>(R.id.transactionSettings).apply {
                visibility = View.GONE
            }
        }

        if (options.protectionNoneOption) {
            findViewById<RadioButton>(R.id.appSecurityNone).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<RadioButton>(R.id.appSecurityNone).apply {
                visibility = View.GONE
            }
        }

        // Gives all six radio buttons the same caps and bold styling the options apply to the
        // nickname label and the list adapter.
        listOf<RadioButton>(findViewById(R.id.protectSettingsOnly), findViewById(R.id.protectAllViews),
                findViewById(R.id.protectAll), findViewById(R.id.appSecurityNone), findViewById(R.id.appSecurityBiometrics),
                findViewById(R.id.appSecurityPin)).forEach {
            it.isAllCaps = options.allCapsSecondLevel
            if (options.inBoldSecondLevel) {
                it.setTypeface(it.typeface, Typeface.BOLD)
            } else {
                it.setTypeface(it.typeface, Typeface.NORMAL)
            }
        }

        // setup click listeners
        findViewById<ListView>(R.id.listDevMode).setOnItemClickListener { _, _, position, _ ->
            when (position) {
                // Row 0 opens the connect-to-service screen with the enter transition.
                0 -> {
                    startActivity(Intent(this@UISDKSettingsActivity, UISDKConnectToServiceActivity::class.java))
                    enterAnimation()
                }
                1 -> {
                    // Row 1 stores the chosen position under "theme", applies that theme and
                    // restarts the main activity; the stored number is an index into
                    // getDefaultThemes, so it names the same theme only while that list keeps its
                    // order.
                    val dlgAlert = AlertDialog.Builder(this@UISDKSettingsActivity)
                    dlgAlert.setTitle("Choose Visual Theme")
                    val themes = ThemeManager.getInstance().getDefaultThemes().toTypedArray<ThemeConfig>()
                    val adapter = ArrayAdapter<ThemeConfig>(
                            this@UISDKSettingsActivity,
                            android.R.layout.select_dialog_singlechoice, themes
                    )
                    val listener = DialogInterface.OnClickListener { _, i ->
                        PreferencesManager.getInstance(applicationContext).putInt("theme", i)
                        val theme = themes[i]
                        ThemeManager.getInstance().setTheme(theme, this@UISDKSettingsActivity)
                        startMainActivity()
                    }
                    dlgAlert.setAdapter(adapter, listener)
                    dlgAlert.show()
                }
                2 -> {
                    // Row 2 asks for the pin; a RESULT_OK answer under REQUEST_CODE_UNREGISTER
                    // makes onActivityResult log out and reset the SDK.
                    startActivityForResult(UISDKPinCodeActivity.newIntent(this@UISDKSettingsActivity, false, true), REQUEST_CODE_UNREGISTER)
                }
            }
        }

        // Editing the nickname needs a connection: online, the field becomes focusable and the
        // keyboard is shown; offline, focus is refused, the keyboard hides and the no-connection
        // dialog appears.
        findViewById<EditText>(R.id.editNickname).setOnClickListener {
            val networkMonitor = ConnectivityHelper.getInstance(applicationContext)
            val editNickname = findViewById<EditText>(R.id.editNickname)
            if (networkMonitor.isConnected) {
                editNickname.isFocusableInTouchMode = true
                editNickname.requestFocus()
                //showKeyboard
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.showSoftInput(editNickname, InputMethodManager.SHOW_IMPLICIT)
            } else {
                editNickname.isFocusableInTouchMode = false
                keyboardHelper!!.hideKeyboard()
                showNoInternetConnectionDialog()
            }
        }

        // Only branches that assign intent launch a screen; offline branches and CHANGE_PHONE
        // leave it null, so nothing starts and no transition runs.
        findViewById<ListView>(R.id.listSettingsPartOne).setOnItemClickListener { _, _, position, _ ->
            val selectedItem = sectionOneItems[position]
            var intent: Intent? = null
            when (selectedItem.value) {
                // Unlike getPinCodeIntent, this opens the pin screen with its first flag true.
                PIN -> intent = UISDKPinCodeActivity.newIntent(this@UISDKSettingsActivity, true, true)
                RECOVERY_CODE -> intent = Intent(this@UISDKSettingsActivity, UISDKRecoveryCodeActivity::class.java)
                ACCOUNT_RECOVERY -> {
                    val networkMonitor = ConnectivityHelper.getInstance(applicationContext)
                    if (networkMonitor.isConnected) {
                        intent = getAccountRecoveryActivity(false)
                    } else {
                        showNoInternetConnectionDialog()
                    }
                }
                CHANGE_PHONE -> {
                    // Connectivity here is checked through mConnectionDetector, while the other
                    // branches ask ConnectivityHelper.
                    if (mConnectionDetector.isConnected) {
                        // clear local data and relaunch the app
                        val onClickListener = DialogInterface.OnClickListener { _, _ ->
                            AuthenticatorSdk.reset(applicationContext)
                            // After the SDK reset the default preferences are cleared too, so the
                            // relaunched app starts with neither SDK nor preference data.
                            PreferencesManager.getInstance(this@UISDKSettingsActivity).clear()
                            val intent = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
                            intent?.apply {
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                            startActivity(intent)
                        }

                        AlertDialog.Builder(this@UISDKSettingsActivity).apply {
                            setTitle("Change phone number")
                            setMessage("Are you sure you want to change your registered phone number? You will need your Recovery code if you wish to migrate your old account to your new phone number.")
                            // Cancel has no listener and only dismisses; setCancelable(false)
                            // blocks Back and outside taps, so the user must choose one of the two
                            // buttons.
                            setNegativeButton("Cancel", null)  // nothing to do really
                            setPositiveButton("Ok", onClickListener)
                            setCancelable(false)
                        }.show()
                    } else {
                        showNoInternetConnectionDialog()
                    }
                }
                DEVICES -> {
                    val networkMonitor = ConnectivityHelper.getInstance(applicationContext)
                    if (networkMonitor.isConnected) {
                        intent = Intent(this@UISDKSettingsActivity, UISDKDevicesActivity::class.java)
                    } else {
                        showNoInternetConnectionDialog()
                    }
                }
            }
            if (null != intent) {
                startActivity(intent)
                enterAnimation()
            }
        }
    }

    override fun onFingerprint() {
        findViewById<RadioButton>(R.id.appSecurityBiometrics).apply {
            isChecked = true
        }
    }

    /**
     * Disabling the biometrics button keeps the user from choosing it when fingerprint is reported
     * unavailable.
     */
    override fun onFingerprintNotAvailable() {
        findViewById<RadioButton>(R.id.appSecurityBiometrics).apply {
            isEnabled = false
        }
    }

    override fun onNoPreference() {
        findViewById<RadioButton>(R.id.appSecurityNone).apply {
            isChecked = true
        }
    }

    override fun onPin() {
        findViewById<RadioButton>(R.id.appSecurityPin).apply {
            isChecked = true
        }
    }

    /**
     * A return from background restarts the main activity first; the state is still pushed before
     * super.onResume, so the base class resumes with current registration, pin and protect-level
     * values.
     */
    override fun onResume() {
        if (wasInBackground) {
            startMainActivity()
        }
        setPrilarixInitialized(AuthenticatorSdk.isRegistered())
        setPinStatus(PinStatus.isPinSet())
        setProtectLevel(SdkHelpers.getProtectLevel())
        super.onResume()
    }

    override fun onSettingsOnly() {
        findViewById<RadioButton>(R.id.protectSettingsOnly).apply {
            isChecked = true
        }
    }

    @Keep
    companion object {

        /**
         * Shared key between newIntent, which writes the options, and onCreate, which reads them
         * back with getSerializableExtra.
         */
        private const val EXTRA_SETTINGS_OPTIONS = "uisdk:settings:options"
        private const val PIN_OR_OS_BIO = "pin_or_os_bio"
        /**
         * Links the developer-list pin check to the branch in onActivityResult.
         */
        private const val REQUEST_CODE_UNREGISTER = 137

        // values of the first section's items
        private const val PIN = 1
        /**
         * These values are stored in SettingsItem.value and matched in the first list's click
         * handler, so each must stay distinct.
         */
        private const val RECOVERY_CODE = 2
        private const val ACCOUNT_RECOVERY = 3
        private const val CHANGE_PHONE = 4
        private const val DEVICES = 5

        /**
         * Since onCreate reads the extra with getSerializableExtra, the options object must be
         * Serializable for the cast there to succeed.
         */
        fun newIntent(context: Context?, options: UISDKSettingsOptions): Intent {
            val intent = Intent(context, UISDKSettingsActivity::class.java)
            intent.putExtra(EXTRA_SETTINGS_OPTIONS, options)
            return intent
        }
    }
}
