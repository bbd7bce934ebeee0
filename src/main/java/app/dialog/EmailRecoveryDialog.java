/*
 * Builds a non-cancelable email recovery notice whose title and message are resolved from string
 * resources through the context; the OK button uses the platform label and only dismisses it.
 */
package app.dialog;

import android.content.Context;

import app.res.StringIds;

import androidx.appcompat.app.AlertDialog;

/** Email recovery dialog. */
public class EmailRecoveryDialog extends  AlertDialog.Builder {
  public EmailRecoveryDialog(Context context) {
    super(context);
    setCancelable(false);
    setTitle(context.getString(StringIds.uisdk_dlg_email_recovery_title));
    setMessage(context.getString(StringIds.uisdk_dlg_email_recovery_msg));
    setPositiveButton(context.getString(android.R.string.ok), null);
  }
}
