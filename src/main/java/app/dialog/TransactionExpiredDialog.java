package app.dialog;

import android.content.Context;

import app.res.StringIds;

import d.b.k.j_2;

/** Transaction expired dialog. */
public class TransactionExpiredDialog extends j_2.a_2 {
  public TransactionExpiredDialog(Context context) {
    super(context);
    // Strings resolve through the passed context once, so later locale changes do not update them.
    a.f = context.getString(StringIds.uisdk_dlg_trans_expired_title);
    a.h = context.getString(StringIds.uisdk_dlg_trans_expired_msg);
    a.m = false;
    e(android.R.string.ok, null);
  }
}
