package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertController;

import d.b.k.j_2;

/** Dialog shown once developer mode has been enabled. */
public class DeveloperModeActiveDialog extends j_2.a_2 {

  /**
   * Texts are literal English strings rather than resources, so they never follow the device
   * locale.
   */
  public DeveloperModeActiveDialog(Context context) {
    super(context);
    AlertController.b builder = a;
    builder.f = "Developer mode active";
    builder.h = "Debug menu items have now been enabled in the Settings menu";
    builder.m = false;
    builder.i = "Ok";
    builder.j = null;
  }
}
