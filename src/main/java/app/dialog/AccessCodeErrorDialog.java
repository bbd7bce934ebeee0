package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertController;

import d.b.k.j_2;

/** Invalid access code error dialog. */
public class AccessCodeErrorDialog extends j_2.a_2 {

  /**
   * Creates a new dialog.
   *
   * @param context
   *          activity containing dialog
   */
  public AccessCodeErrorDialog(Context context) {
    super(context);
    AlertController.b builder = a;
    // Fixed English literals rather than resources, so this message is never translated.
    builder.f = "Error";
    builder.h = "Access code is invalid";
    builder.m = false;
  }
}
