package com.obmelia.uisdk.checkpoint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.auth.net.PinStatus
import app.res.R
import app.state.AuthState
import app.ui.activity.BaseUisdkActivity
import com.obmelia.uisdk.checkpoint.pin.create.PinCreateFragment
import com.obmelia.uisdk.checkpoint.pin.entry.PinEntryFragment

/**
 * The PIN screen every PIN-protected screen opens: it creates the first PIN, else asks for the PIN
 * (and in reset mode then creates a new one). The fragments finish it with RESULT_OK.
 */
class UISDKPinCodeActivity : BaseUisdkActivity() {

    private var reset = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.uisdk_activity_pin_code)
        reset = intent.getBooleanExtra(EXTRA_RESET, false)
        if (intent.getBooleanExtra(EXTRA_SHOW_CANCEL, true)) {
            setupToolbar("")
        }
        if (savedInstanceState == null) {
            show(if (PinStatus.isPinSet()) PinEntryFragment.Companion.newInstance(reset)
                 else PinCreateFragment.Companion.newInstance(false, null, false))
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from LocalUnlockActivity, which the entry screen opens when no attempts are left:
        // the recovery code typed there (AuthState.token) lets a new PIN be set.
        if (!AuthState.token.isNullOrEmpty()
                && supportFragmentManager.findFragmentById(R.id.frame_fragment_navigation) is PinEntryFragment) {
            show(PinCreateFragment.Companion.newInstance(false, null, reset))
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.frame_fragment_navigation, fragment).commit()
    }

    companion object {
        private const val EXTRA_RESET = "reset"
        private const val EXTRA_SHOW_CANCEL = "show_cancel"

        /** reset: change the PIN (entry, then create); showCancel: the toolbar's back arrow. */
        fun newIntent(context: Context, reset: Boolean, showCancel: Boolean): Intent =
            Intent(context, UISDKPinCodeActivity::class.java)
                .putExtra(EXTRA_RESET, reset)
                .putExtra(EXTRA_SHOW_CANCEL, showCancel)
    }
}
