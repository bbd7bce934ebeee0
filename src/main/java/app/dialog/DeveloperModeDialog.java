package app.dialog;

import android.content.Context;


import androidx.appcompat.app.AlertDialog;

/** Developer mode confirmation dialog. */
public class DeveloperModeDialog extends AlertDialog.Builder {

  /**
   * These texts are fixed English literals, unlike the dialogs built from string resources.
   */
  public DeveloperModeDialog(Context context) {
    super(context);
    AlertDialog.Builder builder = this;
    builder.setCancelable(false);
    builder.setTitle("Developer Mode");
    builder.setMessage("Are you sure you want to enable Developer mode?");
    builder.setNegativeButton("Cancel", null);
  }
}
