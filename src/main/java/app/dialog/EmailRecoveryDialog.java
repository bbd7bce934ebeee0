package app.dialog;

import android.content.Context;

import app.res.StringIds;

import d.b.k.j_2;

/** Email recovery dialog. */
public class EmailRecoveryDialog extends  j_2.a_2 {
  public EmailRecoveryDialog(Context context) {
    super(context);
    a.m = false;
    // Texts are looked up through the given context at construction, so they follow its current
    // locale.
    a.f = context.getString(StringIds.uisdk_dlg_email_recovery_title);
    a.h = context.getString(StringIds.uisdk_dlg_email_recovery_msg);
    f(context.getString(android.R.string.ok), null);
  }
}
