package app.dialog;

import android.content.Context;

import app.res.StringIds;

import d.b.k.j_2;

/** No Pin dialog. */
public class NoPinDialog extends j_2.a_2 {
  public NoPinDialog(Context context) {
    super(context);
    // Title comes from the generic dialog title resource shared with other dialogs.
    g(StringIds.uisdk_generic_dialog_title);
    b(StringIds.uisdk_dlg_no_pin_msg);
    a.m = false;
    e(android.R.string.ok, null);
  }
}
