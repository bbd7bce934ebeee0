/*
 * Hosts the add-device flow. onCreate applies an optional white-background theme, sets the layout
 * and toolbar title, and places a new AddDeviceFragment in the container. Back navigation runs the
 * base class's exit animation after the default back handling.
 */
package com.obmelia.uisdk.devices;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.theme.ThemeManager;
import app.ui.activity.BaseUisdkActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AddDeviceActivity extends BaseUisdkActivity {
    public static final Companion Companion = new Companion();

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        exitAnimation();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int whiteBackgroundThemeId = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        // A theme id of 0 means no theme is configured, so the current theme stays; setTheme runs
        // before setContentView so the inflated layout picks it up.
        if (whiteBackgroundThemeId != 0) {
            setTheme(whiteBackgroundThemeId);
        }
        setContentView(LayoutIds.uisdk_activity_add_device);
        setupToolbar(StringIds.uisdk_add_devices_activity_title);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) {
            throw null;
        }
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(beginTransaction, "supportFragmentManager.beginTransaction()");
        // The fragment is replaced on every onCreate, including after recreation.
        beginTransaction.replace(ResourceIds.container, new AddDeviceFragment());
        beginTransaction.commit();
    }

    public static final class Companion {
        public Companion() {}
    }
}
