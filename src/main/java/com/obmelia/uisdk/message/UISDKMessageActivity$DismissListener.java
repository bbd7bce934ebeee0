package com.obmelia.uisdk.message;

import android.content.DialogInterface;

public final class UISDKMessageActivity$DismissListener implements DialogInterface.OnClickListener {
    public static final UISDKMessageActivity$DismissListener INSTANCE = new UISDKMessageActivity$DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
