package app.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.state.AuthState;

/**
 * Asks for the PIN on resume according to policy and protection level. The result comes back with
 * REQUEST_CODE.
 */
public abstract class PinProtectedActivity extends BaseUisdkActivity {

    //Activity request code
    public static final int REQUEST_CODE = 536;

    // Protection levels
    public static final int PROTECT_LEVEL_ALL_VIEWS = 1;

    public static final int PROTECT_LEVEL_ALL_VIEWS_AND_TRANSACTIONS = 2;

    public int protectLevel;

    public boolean pinVerified = false;

    //If there is currently an activity that is starting
    public boolean startingActivity = false;
    /**
     * Set this through setSensitive before onCreate runs, because FLAG_SECURE is applied only
     * there.
     */
    public boolean sensitive = false;

    public boolean wasInBackground = false;

    public boolean pinStatus;

    public boolean prilarixInitialized;

    public PinPolicy policy = PinPolicy.DEFAULT;

    public enum PinPolicy {
        DEFAULT,
        SETTINGS,
        IF_PIN_NOT_SET,
        NONE
    }

    public abstract Intent getPinCodeIntent(boolean pinStatus, PinPolicy policy);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE == requestCode) {

            if (RESULT_OK == resultCode) {

                pinVerified = true;
                // SETTINGS and IF_PIN_NOT_SET leave the loading flag unchanged.
                if (policy != PinPolicy.SETTINGS && policy != PinPolicy.IF_PIN_NOT_SET) {
                    AuthState.loading = false;
                }

            } else {

                // Any result other than OK, including back, closes this screen.
                pinVerified = false;
                //If the pin isn't correct exit this activity
                finish();
            }
        }
    }

    /**
     * @param savedInstanceState Saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (sensitive) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onPause() {

        //Keep the pin verified only while another activity is being started
        pinVerified = startingActivity;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* ask pin requirements
         */

        //If an activity has started set startingActivity to false
        if (startingActivity) {
            startingActivity = false;
        }

        // The resume that returns from the background (onTrimMemory) does not prompt; the flag is
        // cleared below, so the next resume prompts again.
        if (!wasInBackground) {
            Intent pinCodeIntent = null;

            // SETTINGS asks whenever unverified. DEFAULT asks only for protect levels 1 or 2.
            // IF_PIN_NOT_SET asks while no PIN is set, even if verified. NONE never asks.
            if (policy == PinPolicy.SETTINGS && !pinVerified) {
                pinCodeIntent = getPinCodeIntent(pinStatus, policy);
            } else if (!pinVerified
                    && (policy == PinPolicy.DEFAULT && ((protectLevel == PROTECT_LEVEL_ALL_VIEWS) || (protectLevel == PROTECT_LEVEL_ALL_VIEWS_AND_TRANSACTIONS)))) {
                pinCodeIntent = getPinCodeIntent(pinStatus, policy);
            } else if (policy == PinPolicy.IF_PIN_NOT_SET && !pinStatus) {
                pinCodeIntent = getPinCodeIntent(pinStatus, policy);
            }

            // No prompt starts until prilarixInitialized is true, even when one is needed.
            if (null != pinCodeIntent && prilarixInitialized) {
                startActivityForResult(pinCodeIntent, REQUEST_CODE);
                enterAnimation();
            }
        }
        wasInBackground = false;
    }

    @Override
    public void onTrimMemory(int level) {

        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // Application went to background
            wasInBackground = true;
        }

        super.onTrimMemory(level);
    }

    public void setPrilarixInitialized(boolean prilarixInit) {
        prilarixInitialized = prilarixInit;
    }

    public void setPinStatus(boolean pinstatus) {
        pinStatus = pinstatus;
    }

    public void setPolicy(PinPolicy pinPolicy) {
        policy = pinPolicy;
    }

    public void setProtectLevel(int protectLevel) {
        this.protectLevel = protectLevel;
    }

    public void setSensitive(boolean sensitive) {
        this.sensitive = sensitive;
    }

    @Override
    public void startActivity(Intent intent) {

        // Set before launching so the next onPause keeps pinVerified. onResume clears it again.
        startingActivity = true;


        //Try to catch the ActivityNotFoundException to prevent crashes
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
            // Nothing was started, so the next pause must not keep pinVerified.
            startingActivity = false;

        }
    }
}
