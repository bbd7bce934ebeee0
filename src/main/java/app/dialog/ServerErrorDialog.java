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
    AlertDialog.Builder builder = this;
    // Same fixed title as AccessCodeErrorDialog, so only the message tells the two apart.
    builder.setTitle("Error");
    builder.setMessage("Server error");
    builder.setCancelable(false);
  }
}
