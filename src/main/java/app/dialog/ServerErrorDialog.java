package app.dialog;

import android.content.Context;


import androidx.appcompat.app.AlertDialog;

public class ServerErrorDialog extends AlertDialog.Builder {
  /**
   * Creates a new dialog.
   *
   * @param context activity containing dialog
   */
  public ServerErrorDialog(Context context) {
    super(context);
    // Same fixed title as AccessCodeErrorDialog, so only the message tells the two apart.
    setTitle("Error");
    setMessage("Server error");
    setCancelable(false);
  }
}
