package app.dialog;

import android.content.Context;


import androidx.appcompat.app.AlertDialog;

/** Invalid access code error dialog. */
public class AccessCodeErrorDialog extends AlertDialog.Builder {

  /**
   * Creates a new dialog.
   *
   * @param context
   *          activity containing dialog
   */
  public AccessCodeErrorDialog(Context context) {
    super(context);
    // Fixed English literals rather than resources, so this message is never translated.
    setTitle("Error");
    setMessage("Access code is invalid");
    setCancelable(false);
  }
}
