/*
 * Builds a non-cancelable transaction-expired dialog; it resolves the title and message to strings
 * through the context first, while the OK label is passed as a resource id.
 */
package app.dialog;

import android.content.Context;

import app.res.StringIds;

import androidx.appcompat.app.AlertDialog;

/** Transaction expired dialog. */
public class TransactionExpiredDialog extends AlertDialog.Builder {
  public TransactionExpiredDialog(Context context) {
    super(context);
    setTitle(context.getString(StringIds.uisdk_dlg_trans_expired_title));
    setMessage(context.getString(StringIds.uisdk_dlg_trans_expired_msg));
    setCancelable(false);
    setPositiveButton(android.R.string.ok, null);
  }
}
