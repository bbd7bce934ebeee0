/*
 * Builds a non-cancelable error dialog showing the offline message; the title and text are passed
 * as resource ids, and OK only dismisses the dialog.
 */
package app.dialog;

import android.content.Context;

import app.res.StringIds;

import androidx.appcompat.app.AlertDialog;

/** Offline dialog. */
public class OfflineDialog extends AlertDialog.Builder {
  public OfflineDialog(Context context) {
    super(context);
    setCancelable(false);
    setTitle(StringIds.uisdk_error_dialog_title);
    setMessage(StringIds.uisdk_dlg_offline_msg);
    setPositiveButton(android.R.string.ok, null);
  }
}
