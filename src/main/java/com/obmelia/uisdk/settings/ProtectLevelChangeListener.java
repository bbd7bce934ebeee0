package com.obmelia.uisdk.settings;

import android.widget.RadioGroup;

import app.res.ResourceIds;

import e.b.a.b.d.n.q;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ProtectLevelChangeListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(@NotNull RadioGroup group, int checkedId) {
        if (group == null) {
            Intrinsics.checkNotNullParameter(null, "group");
            throw null;
        } else {
            // One listener serves both radio groups, matching ids from either one, and any other
            // id is ignored. The numbers follow the same 0/1/2 order that
            // SecuritySettingsPresenter switches on.
            if (checkedId == ResourceIds.protectSettingsOnly) {
                q.C0(0);
            } else if (checkedId == ResourceIds.protectAllViews) {
                q.C0(1);
            } else if (checkedId == ResourceIds.protectAll) {
                q.C0(2);
            } else if (checkedId == ResourceIds.appSecurityNone) {
                q.D0(0);
            } else if (checkedId == ResourceIds.appSecurityBiometrics) {
                q.D0(2);
            } else if (checkedId == ResourceIds.appSecurityPin) {
                q.D0(1);
            }

        }
    }
}
