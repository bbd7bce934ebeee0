/*
 * Shows one message whose id arrives as the message-id intent extra, and implements MessageView so
 * the presenter can drive it. onCreate applies the theme, builds the layout, starts the load and
 * reads the text and background colors that later style the message HTML. A confirmed delete that
 * succeeds closes the screen through onMessageRemoved, and onDestroy resets any pending requests.
 * Views are found through a per-activity id map.
 */
package com.obmelia.uisdk.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;

import androidx.appcompat.app.AlertDialog;

import app.auth.net.ChatMessage;
import app.res.AttrIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.theme.ThemeManager;
import app.ui.activity.PinProtectedActivity;
import util.DateFormatter;
import app.image.ImageLoader;

import java.text.ParseException;
import java.util.HashMap;

public final class UISDKMessageActivity extends PinProtectedActivity implements MessageView {
    public static final Companion Companion = new Companion();

    public HashMap viewCache;
    public int backgroundColor;
    public MessagePresenter mMessagePresenter;
    public int textColor;

    public static final class Companion {
        public Companion() {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int theme;
        super.onCreate(bundle);

        ThemeManager themeManager = ThemeManager.getInstance();
        theme = themeManager.getWhiteBackgroundTheme(this);
        // setTheme runs before setContentView so the inflated layout picks up the theme. A result
        // of 0 keeps the activity's current theme.
        if (theme != 0) {
            setTheme(theme);
        }

        setContentView(LayoutIds.uisdk_activity_message);
        setupToolbar(StringIds.uisdk_message_title);

        // messageId is set on the presenter before loadMessage, which reads it. A missing extra
        // yields null.
        String messageId = getIntent().getStringExtra("message-id");
        this.mMessagePresenter = new MessagePresenter(this);
        mMessagePresenter.messageId = messageId;
        mMessagePresenter.loadMessage();
        // The colors fall back to a white background and black text when the theme leaves these
        // attributes unset.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{AttrIds.UiSdkMessageBgColor, AttrIds.UiSdkMessageTxtColor});
        try {
            this.backgroundColor = a.getColor(0, getResources().getColor(android.R.color.white));
            this.textColor = a.getColor(1, getResources().getColor(android.R.color.black));
        } finally {
            a.recycle();
        }
        // The click handler only forwards to onDeleteButtonClicked, which asks for confirmation
        // first.
        findCachedViewById(ResourceIds.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UISDKMessageActivity.this.onDeleteButtonClicked();
            }
        });
    }

    public final void onDeleteButtonClicked() {
        // The delete request starts only when the user presses the positive button.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                UISDKMessageActivity.this.mMessagePresenter.deleteMessage();
                dialog.dismiss();
            }
        };
        DismissListener dismissListener = DismissListener.INSTANCE;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.uisdk_message_view_del_dialog_title));
        builder.setMessage(getString(StringIds.uisdk_message_view_del_dialog_msg));
        builder.setPositiveButton(StringIds.uisdk_generic_continue_button, onClickListener);
        builder.setNegativeButton(StringIds.uisdk_generic_cancel_button_dialog, dismissListener);
        builder.show();
    }

    @Override
    public final void onSuccess(ChatMessage chatMessage) {
        TextView messageTitle = (TextView) findCachedViewById(ResourceIds.messageTitle);
        messageTitle.setText(chatMessage.title);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<html><head><style type=\"text/css\">@font-face {\n            font-family: Ubuntu;\n            src: url(\"fonts/Ubuntu-Regular.ttf\")\n        }");
        stringBuilder.append("body {font-family: Ubuntu; font-size: 16; color: ");
        stringBuilder.append(colorToHex(this.textColor));
        stringBuilder.append("; background: ");
        stringBuilder.append(colorToHex(this.backgroundColor));
        stringBuilder.append("}");
        stringBuilder.append("a:link {color: #00a9de;}");
        stringBuilder.append("</style></head><body>");
        stringBuilder.append(chatMessage.body);
        stringBuilder.append("</body></html>");
        ((WebView) findCachedViewById(ResourceIds.messageText)).loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", null, null);
        ((WebView) findCachedViewById(ResourceIds.messageText)).setBackgroundColor(Color.TRANSPARENT);
        ImageLoader.getInstance().load(chatMessage.iconUrl).into((ImageView) findCachedViewById(ResourceIds.messageIcon), null);
        // A date that fails to parse is only logged. The title, body and icon have already been
        // shown, so the date view keeps its previous text.
        try {
            // Makes ParseException catchable here.
            if (false) {
                throw (ParseException) null;
            }
            String formattedDate = DateFormatter.formatDate(chatMessage.date);
            TextView messageDate = (TextView) findCachedViewById(ResourceIds.messageDate);
            messageDate.setText(formattedDate);
            return;
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            return;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        // Load and delete failures are not shown to the user.
    }

    @Override
    public final void onMessageRemoved() {
        finish();
    }

    @Override
    public final void showProgress() {
        // The progress and message containers are toggled as a pair, so exactly one of them is
        // visible after each call.
        RelativeLayout messageContainer = (RelativeLayout) findCachedViewById(ResourceIds.messageContainer);
        messageContainer.setVisibility(View.GONE);
        RelativeLayout progressContainer = (RelativeLayout) findCachedViewById(ResourceIds.progressContainer);
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void removeProgress() {
        RelativeLayout progressContainer = (RelativeLayout) findCachedViewById(ResourceIds.progressContainer);
        progressContainer.setVisibility(View.GONE);
        RelativeLayout messageContainer = (RelativeLayout) findCachedViewById(ResourceIds.messageContainer);
        messageContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final Intent getPinCodeIntent(boolean pinStatus, PinPolicy policy) {
        // Both arguments are ignored, so every PIN check from this screen gets the same intent.
        return UISDKPinCodeActivity.Companion.newIntent(this, false, true);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        exitAnimation();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each pending request is reset and its field nulled. A load result that arrives
        // afterwards then fails the identity check in the presenter and is not shown.
        MessagePresenter messagePresenter = this.mMessagePresenter;
        if (messagePresenter.loadTask != null) {
            messagePresenter.loadTask.reset();
            messagePresenter.loadTask = null;
        }
        if (messagePresenter.markReadTask != null) {
            messagePresenter.markReadTask.reset();
            messagePresenter.markReadTask = null;
        }
        if (messagePresenter.deleteTask != null) {
            messagePresenter.deleteTask.reset();
            messagePresenter.deleteTask = null;
        }
    }

    /**
     * Empties the map so that later lookups call findViewById again instead of returning views
     * cached from an earlier layout.
     */
    public final void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A miss stores null, which reads as a miss again, so ids absent from the layout are
        // searched on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public static String colorToHex(int color) {
        // The mask drops the alpha byte so only the RGB part is printed: 0xFF336699 becomes
        // "#336699", and a fully transparent 0x00FFFFFF still gives "#FFFFFF".
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
