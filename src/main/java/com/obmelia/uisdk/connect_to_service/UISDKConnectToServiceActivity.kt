/*
 * Shows a connect-to-service screen that swaps fragments in frame_fragment_navigation between a
 * manual-entry fragment, which is the default, and a scan fragment whose class the caller passes
 * through getStartIntent. onCreate reads that class into scanFragmentClass, and the two buttons'
 * listeners use it when switching fragments. On each switch, the button backgrounds are swapped to
 * mark the selected one. onResume refreshes inherited SDK status fields before the base resume
 * runs, and getPinCodeIntent supplies the PIN screen that the base class asks for.
 */
package com.obmelia.uisdk.connect_to_service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.auth.net.AuthenticatorSdk
import app.auth.net.PinStatus
import app.ui.kit.R
import app.theme.ThemeManager
import app.ui.activity.PinProtectedActivity
import app.ui.activity.PinProtectedActivity.PinPolicy
import app.state.AuthState
import app.connect.ui.ManualConnectFragment
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity
import com.obmelia.uisdk.totp.UISDKOfflinePasscodeActivity
import util.SdkHelpers

public class UISDKConnectToServiceActivity : PinProtectedActivity() {
    private var scanFragmentClass: Class<*>? = null
    public override fun onBackPressed() {
        super.onBackPressed()
        exitAnimation()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The policy is changed before super.onCreate, so the base class already holds
        // PinPolicy.NONE while AuthState.loading is true during its own creation.
        if (AuthState.loading) policy = PinPolicy.NONE
        super.onCreate(savedInstanceState)
        val theme: Int = ThemeManager.getInstance().getWhiteBackgroundTheme(this)
        // A theme value of 0 means no theme was supplied, so the layout keeps the default theme.
        if (theme != 0) setTheme(theme)
        setContentView(R.layout.uisdk_activity_connect_to_service)
        val text: TextView = findViewById<TextView>(R.id.textConnectUser)
        text.setText(AuthenticatorSdk.getNickname())
        setupAppToolbarWithIcon(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@UISDKConnectToServiceActivity, UISDKOfflinePasscodeActivity::class.java))
            }
        })
        val fragmentManager: FragmentManager = getSupportFragmentManager()
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // This uses replace rather than add, so even on recreation the frame is reset to a new
        // ManualConnectFragment.
        transaction.replace(R.id.frame_fragment_navigation, ManualConnectFragment())
        transaction.commit()
        val extraFragment = getIntent().getSerializableExtra(EXTRA_SCAN_FRAGMENT)
        if (extraFragment != null) {
            // The extra is cast back to Class; getStartIntent stores it as a Serializable Class
            // object.
            scanFragmentClass = extraFragment as Class<*>
            findViewById<Button>(R.id.buttonScanCode).setEnabled(true)
            findViewById<Button>(R.id.buttonScanCode).setClickable(true)
        } else {
            // With no scan class, the scan button is only grayed here; it is not enabled as in the
            // branch above.
            findViewById<Button>(R.id.buttonScanCode).setTextColor(getResources().getColor(R.color.uisdk_gray))
        }
        findViewById<Button>(R.id.buttonManual).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showManualEntry(this@UISDKConnectToServiceActivity)
            }
        })
        findViewById<Button>(R.id.buttonScanCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showScanFragment(this@UISDKConnectToServiceActivity)
            }
        })
    }

    protected override fun onResume() {
        // These inherited fields are assigned before super.onResume, so they hold current SDK
        // values when the base resume logic runs.
        prilarixInitialized = AuthenticatorSdk.isRegistered()
        pinStatus = PinStatus.getStatus()
        protectLevel = SdkHelpers.getProtectLevel()
        super.onResume()
    }

    /**
     * Both parameters are ignored, so every request gets the same PIN intent built with false and
     * true.
     */
    public override fun getPinCodeIntent(pinStatus: Boolean, policy: PinPolicy): Intent {
        return UISDKPinCodeActivity.newIntent(this, false, true)
    }

    @Keep
    companion object {
        private val EXTRA_SCAN_FRAGMENT: String = "cts:scan_fragment"
        /**
         * Passing a null scanFragment stores a null extra, which leaves the screen with the manual
         * option only and the gray scan button.
         */
        public fun getStartIntent(ctx: Context?, scanFragment: Class<*>?): Intent {
            val intent = Intent(ctx, UISDKConnectToServiceActivity::class.java)
            intent.putExtra(EXTRA_SCAN_FRAGMENT, scanFragment)
            return intent
        }

        private fun showManualEntry(activity: UISDKConnectToServiceActivity) {
            activity.findViewById<Button>(R.id.buttonScanCode).setBackground(activity.getResources().getDrawable(R.drawable.uisdk_cts_btn_connect_white))
            activity.findViewById<Button>(R.id.buttonManual).setBackground(activity.getResources().getDrawable(R.drawable.uisdk_cts_btn_connect))
            val transaction = activity.getSupportFragmentManager().beginTransaction()
            transaction.replace(R.id.frame_fragment_navigation, ManualConnectFragment())
            transaction.commit()
        }

        private fun showScanFragment(activity: UISDKConnectToServiceActivity) {
            // The backgrounds swap here is the mirror of showManualEntry, marking the scan button
            // as selected.
            activity.findViewById<Button>(R.id.buttonScanCode).setBackground(activity.getResources().getDrawable(R.drawable.uisdk_cts_btn_connect))
            activity.findViewById<Button>(R.id.buttonManual).setBackground(activity.getResources().getDrawable(R.drawable.uisdk_cts_btn_connect_white))
            try {
                val transaction = activity.getSupportFragmentManager().beginTransaction()
                // The class is instantiated by reflection, so it must be a Fragment subclass with
                // an accessible no-argument constructor. Reflection failures are printed and the
                // transaction is not committed.
                transaction.replace(R.id.frame_fragment_navigation, activity.scanFragmentClass!!.newInstance() as Fragment)
                transaction.commit()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            }

        }
    }
}
