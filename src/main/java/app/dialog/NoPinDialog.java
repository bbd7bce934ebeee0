/*
 * Builds a non-cancelable dialog with the generic title and the no-PIN message, both passed as
 * resource ids, plus an OK button that only dismisses it.
 */
package app.dialog;

import android.content.Context;

import app.res.StringIds;

import androidx.appcompat.app.AlertDialog;

/** No Pin dialog. */
public class NoPinDialog extends AlertDialog.Builder {
  public NoPinDialog(Context context) {
    super(context);
    setTitle(StringIds.uisdk_generic_dialog_title);
    setMessage(StringIds.uisdk_dlg_no_pin_msg);
    setCancelable(false);
    setPositiveButton(android.R.string.ok, null);
  }
}
