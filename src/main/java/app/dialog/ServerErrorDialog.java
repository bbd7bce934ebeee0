package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertController;

import d.b.k.j_2;

public class ServerErrorDialog extends j_2.a_2 {
  /**
   * Creates a new dialog.
   *
   * @param context activity containing dialog
   */
  public ServerErrorDialog(Context context) {
    super(context);
    AlertController.b builder = a;
    // Same fixed title as AccessCodeErrorDialog, so only the message tells the two apart.
    builder.f = "Error";
    builder.h = "Server error";
    builder.m = false;
  }
}
