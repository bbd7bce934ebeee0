package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertController;

import d.b.k.j_2;

/** Developer mode confirmation dialog. */
public class DeveloperModeDialog extends j_2.a_2 {

  /**
   * These texts are fixed English literals, unlike the dialogs built from string resources.
   */
  public DeveloperModeDialog(Context context) {
    super(context);
    AlertController.b builder = a;
    builder.m = false;
    builder.f = "Developer Mode";
    builder.h = "Are you sure you want to enable Developer mode?";
    builder.k = "Cancel";
    builder.l = null;
  }
}
