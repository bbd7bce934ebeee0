/*
 * A single shared, stateless listener that dismisses its dialog whichever button is pressed.
 */
package com.obmelia.uisdk.message;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
