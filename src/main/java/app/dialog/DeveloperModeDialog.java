/*
 * Builds a non-cancelable prompt asking whether to enable developer mode; the only button it sets
 * is Cancel, whose null listener just closes the dialog.
 */
package app.dialog;

import android.content.Context;


import androidx.appcompat.app.AlertDialog;

/** Developer mode confirmation dialog. */
public class DeveloperModeDialog extends AlertDialog.Builder {

  public DeveloperModeDialog(Context context) {
    super(context);
    setCancelable(false);
    setTitle("Developer Mode");
    setMessage("Are you sure you want to enable Developer mode?");
    setNegativeButton("Cancel", null);
  }
}
