/*
 * Builds a non-cancelable alert saying that debug items now appear in Settings; its Ok button has
 * a null listener, so it only closes the dialog.
 */
package app.dialog;

import android.content.Context;


import androidx.appcompat.app.AlertDialog;

/** Dialog shown once developer mode has been enabled. */
public class DeveloperModeActiveDialog extends AlertDialog.Builder {

  public DeveloperModeActiveDialog(Context context) {
    super(context);
    setTitle("Developer mode active");
    setMessage("Debug menu items have now been enabled in the Settings menu");
    setCancelable(false);
    setPositiveButton("Ok", null);
  }
}
