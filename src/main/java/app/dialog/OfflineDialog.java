package app.dialog;

import android.content.Context;

import app.res.StringIds;

import d.b.k.j_2;

/** Offline dialog. */
public class OfflineDialog extends j_2.a_2 {
  public OfflineDialog(Context context) {
    super(context);
    a.m = false;
    // Shares the error dialog title resource, so only the message identifies the offline case.
    g(StringIds.uisdk_error_dialog_title);
    b(StringIds.uisdk_dlg_offline_msg);
    e(android.R.string.ok, null);
  }
}
