/*
 * Stateless dialog button listener that dismisses whichever dialog it is attached to; the single
 * INSTANCE can be shared by any number of dialogs.
 */
package com.obmelia.uisdk.recovery;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (dialog == null) {
            Intrinsics.checkNotNullParameter(null, "dialog");
            throw null;
        } else {
            dialog.dismiss();
        }
    }
}
