package app.dialog;

import android.content.Context;


import androidx.appcompat.app.AlertDialog;

/** Dialog shown once developer mode has been enabled. */
public class DeveloperModeActiveDialog extends AlertDialog.Builder {

  /**
   * Texts are literal English strings rather than resources, so they never follow the device
   * locale.
   */
  public DeveloperModeActiveDialog(Context context) {
    super(context);
    AlertDialog.Builder builder = this;
    builder.setTitle("Developer mode active");
    builder.setMessage("Debug menu items have now been enabled in the Settings menu");
    builder.setCancelable(false);
    builder.setPositiveButton("Ok", null);
  }
}
