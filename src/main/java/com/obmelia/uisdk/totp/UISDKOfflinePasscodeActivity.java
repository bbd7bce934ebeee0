/*
 * PIN-protected screen that shows the rolling offline code and how long it stays valid. onCreate
 * binds an OfflineCodeLiveData to the activity lifecycle, so the live data's timer runs only while
 * the screen is started, and showOfflineCode writes each published OfflineCode into the code and
 * time labels. onResume refreshes the registration, PIN and protect-level state from the SDK
 * before the base class resumes.
 */
package com.obmelia.uisdk.totp;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.PinStatus;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.theme.ThemeManager;
import app.ui.activity.PinProtectedActivity;
import app.state.AuthState;

import util.SdkHelpers;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public class UISDKOfflinePasscodeActivity extends PinProtectedActivity {

    public HashMap viewCache;
    public OfflineCodeLiveData codeLiveData = new OfflineCodeLiveData();

    /**
     * Looks a view up once and caches it by id; a lookup that finds nothing is stored as null and
     * so is repeated next time.
     */
    private View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final void showOfflineCode(UISDKOfflinePasscodeActivity activity,
                                             long expiry,
                                             String offlineCode) {
        TextView codeLabel = (TextView) activity.findCachedView(ResourceIds.codeLabel);
        Intrinsics.checkExpressionValueIsNotNull(codeLabel, "codeLabel");
        codeLabel.setText(offlineCode);
        codeLabel = (TextView) activity.findCachedView(ResourceIds.timeLabel);
        Intrinsics.checkExpressionValueIsNotNull(codeLabel, "timeLabel");
        Resources resources = activity.getResources();
        // The time label uses a formatted string resource with the seconds left as its argument.
        codeLabel.setText(resources.getString(StringIds.uisdk_offlinecode_expirylabel, Long.valueOf(expiry)));
    }

    @NotNull
    @Override
    public Intent getPinCodeIntent(
            boolean pinStatus,
            @NotNull PinProtectedActivity.PinPolicy policy) {
        if (policy == null) {
            Intrinsics.checkNotNullParameter(null, "policy");
            throw null;
        }
        // The intent is the same whatever pinStatus and policy are; policy is only null-checked.
        return UISDKPinCodeActivity.Companion.newIntent(this, false, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.exitAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        // The PIN policy is switched to NONE only while AuthState.loading is set, and this happens
        // before super.onCreate runs.
        if (AuthState.loading) {
            this.setPolicy(PinProtectedActivity.PinPolicy.NONE);
        }

        super.onCreate(bundle);

        int theme = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        // A theme id of 0 keeps the current theme; setTheme comes before setContentView so that
        // the inflated layout uses it.
        if (theme != 0) {
            this.setTheme(theme);
        }

        this.setContentView(LayoutIds.uisdk_activity_offline_passcode);
        Observer<OfflineCode> observer = new Observer<OfflineCode>() {
            @Override
            public final void onChanged(OfflineCode offlineCode) {

                String code = offlineCode.code;
                long expirationTime = offlineCode.expirationTime;

                showOfflineCode(UISDKOfflinePasscodeActivity.this, expirationTime, code);
            }
        };
        // Lifecycle-bound observation makes the live data active from start to stop and removes
        // the observer on destroy.
        codeLiveData.observe(this, observer);
        this.setupToolbar(StringIds.uisdk_title_offline_code);
    }

    @Override
    public void onResume() {
        // startMainActivity does not end this method; the state refresh and super.onResume below
        // still run.
        if (wasInBackground) {
            startMainActivity();
        }

        this.setPrilarixInitialized(AuthenticatorSdk.isRegistered());
        this.setPinStatus(PinStatus.isPinSet());
        this.setProtectLevel(SdkHelpers.getProtectLevel());
        super.onResume();
    }

}
