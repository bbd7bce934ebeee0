/*
 * Turns a radio-button choice into a stored setting: three button ids set the protect level and
 * three set the unlock method, so the same listener can serve both groups. An id matching none of
 * them, such as the -1 a cleared RadioGroup reports, changes nothing.
 */
package com.obmelia.uisdk.settings;

import android.widget.RadioGroup;

import app.res.ResourceIds;

import util.SdkHelpers;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ProtectLevelChangeListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(@NotNull RadioGroup group, int checkedId) {
        if (group == null) {
            Intrinsics.checkNotNullParameter(null, "group");
            throw null;
        } else {
            if (checkedId == ResourceIds.protectSettingsOnly) {
                SdkHelpers.setProtectLevel(0);
            } else if (checkedId == ResourceIds.protectAllViews) {
                SdkHelpers.setProtectLevel(1);
            } else if (checkedId == ResourceIds.protectAll) {
                SdkHelpers.setProtectLevel(2);
            } else if (checkedId == ResourceIds.appSecurityNone) {
                // Biometrics is stored as 2 and PIN as 1, the same numbers
                // SecuritySettingsPresenter reads back to choose onFingerprint and onPin.
                SdkHelpers.setUnlockMethod(0);
            } else if (checkedId == ResourceIds.appSecurityBiometrics) {
                SdkHelpers.setUnlockMethod(2);
            } else if (checkedId == ResourceIds.appSecurityPin) {
                SdkHelpers.setUnlockMethod(1);
            }

        }
    }
}
