/*
 * One shared, stateless button listener that only dismisses the dialog whose button was clicked,
 * whichever button that was.
 */
package com.obmelia.uisdk.recovery.auto;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
