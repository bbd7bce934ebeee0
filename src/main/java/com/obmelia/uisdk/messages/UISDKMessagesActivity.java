/*
 * Lists messages fetched through a RequestTracker and switches the screen between a progress view,
 * the message list, an empty-state view and a bottom navigation bar. onResume shows progress and
 * starts a request when none is pending, and RequestTracker.deliverResponse receives the result.
 * The ResponseCallback methods store the message array, rebuild the adapter and set which views
 * are visible. The messages field is shared by the adapter and the row click handler, and a tapped
 * row opens UISDKMessageActivity with that message's id. onDestroy resets and drops any pending
 * request.
 */
package com.obmelia.uisdk.messages;

import android.content.Intent;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.message.UISDKMessageActivity;

import app.res.AttrIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.theme.ThemeManager;
import app.state.AuthState;
import app.ui.activity.PinProtectedActivity;
import app.messages.MessageAdapter;
import app.messages.RequestTracker;
import app.messages.ResponseCallback;
import app.auth.net.ChatMessage;
import app.auth.net.ManagedSession;
import app.auth.net.MessageListParser;
import app.auth.net.PendingRequest;
import app.auth.net.PinStatus;
import app.auth.net.AuthenticatorSdk;

import util.SdkHelpers;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class UISDKMessagesActivity extends PinProtectedActivity
        implements ResponseCallback {
    /**
     * Null until onMessages or onEmpty stores a result; setupAdapter and the row click handler
     * throw an uninitialized-property exception if they read it before then.
     */
    public ChatMessage[] messages;
    /**
     * Created in onCreate with this activity as its callback; onResume and onDestroy throw a
     * NullPointerException if it is missing. Its currentRequest field holds the in-flight request,
     * or null when none is pending.
     */
    public RequestTracker presenter;
    public MessageAdapter adapter;
    /**
     * Visibility the bottom navigation returns to when the list is shown, read once from the theme
     * in onCreate.
     */
    public int bottomNavVisibility;
    /**
     * Maps a view id, boxed as an Integer, to the View found for it; created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Looks a view up once and serves later calls from viewCache. A null result is stored too, but
     * a stored null fails the check below, so an id with no view is searched for again on every
     * call.
     */
    public final View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void onEmpty(ChatMessage[] messages) {
        this.messages = messages;
        this.setupAdapter();
        ArrayAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public final Intent getPinCodeIntent(boolean pinStatus, PinPolicy policy) {
        if (policy == null) {
            Intrinsics.checkNotNullParameter(null, "policy");
            throw null;
        }

        return UISDKPinCodeActivity.Companion.newIntent(
                this, false, true);
    }

    @Override
    public final void setLoading(boolean isEmpty) {
        RelativeLayout progressView = (RelativeLayout) this
                .findCachedViewById(ResourceIds.progressContainer);
        Intrinsics.checkNotNullExpressionValue(progressView, "progressContainer");
        progressView.setVisibility(View.GONE);

        RelativeLayout mainView;
        if (isEmpty) {
            mainView = (RelativeLayout) this
                    .findCachedViewById(ResourceIds.messagesContainer);
            Intrinsics.checkNotNullExpressionValue(mainView, "messagesContainer");
            mainView.setVisibility(View.GONE);

            RelativeLayout emptyMessageView = (RelativeLayout) this
                    .findCachedViewById(ResourceIds.noMessagesContainer);
            Intrinsics.checkNotNullExpressionValue(emptyMessageView, "noMessagesContainer");
            emptyMessageView.setVisibility(View.VISIBLE);

            BottomNavigationView navigation = (BottomNavigationView) this
                    .findCachedViewById(ResourceIds.bottomNavigation);
            Intrinsics.checkNotNullExpressionValue(navigation, "bottomNavigation");
            navigation.setVisibility(View.GONE);
        } else {
            mainView = (RelativeLayout) this
                    .findCachedViewById(ResourceIds.messagesContainer);
            Intrinsics.checkNotNullExpressionValue(mainView, "messagesContainer");
            mainView.setVisibility(View.VISIBLE);

            RelativeLayout emptyMessageView = (RelativeLayout) this
                    .findCachedViewById(ResourceIds.noMessagesContainer);
            Intrinsics.checkNotNullExpressionValue(emptyMessageView, "noMessagesContainer");
            emptyMessageView.setVisibility(View.GONE);

            BottomNavigationView navigation1 = (BottomNavigationView) this
                    .findCachedViewById(ResourceIds.bottomNavigation);
            Intrinsics.checkNotNullExpressionValue(navigation1, "bottomNavigation");
            navigation1.setVisibility(this.bottomNavVisibility);
        }
    }

    @Override
    public final void onMessages(ChatMessage[] messages) {
        this.messages = messages;
        this.setupAdapter();
        ArrayAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    /**
     * Builds a new MessageAdapter on each call and sets it on the list, replacing the previous
     * adapter rather than updating it.
     */
    public final void setupAdapter() {
        ChatMessage[] messages = this.messages;
        if (messages == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMessages");
            throw null;
        }

        this.adapter = new MessageAdapter(this, messages);
        ListView list = (ListView) this.findCachedViewById(ResourceIds.messagesList);
        Intrinsics.checkNotNullExpressionValue(list, "messagesList");
        list.setAdapter(this.adapter);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        this.exitAnimation();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // While AuthState.loading is set, this screen asks for no pin; the policy is changed
        // before super.onCreate runs.
        if (AuthState.loading) {
            this.setPolicy(PinPolicy.NONE);
        }

        super.onCreate(bundle);
        // A returned id of 0 leaves the current theme unchanged.
        int themeId = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        if (themeId != 0) {
            this.setTheme(themeId);
        }

        this.setContentView(LayoutIds.uisdk_activity_messages);
        this.setupToolbar(StringIds.uisdk_messages_title);

        this.presenter = new RequestTracker(this);
        // Reads one integer attribute from the theme, after setTheme so that a themed value is
        // picked up. The TypedArray is recycled in finally, even if reading throws.
        int[] attrSet = new int[]{AttrIds.UiSdkMessagesShowBottomNav};
        Theme theme = this.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrSet);

        try {
            // A missing attribute gives 0, so the navigation shows by default. The value goes
            // straight to setVisibility. 2 is turned into View.GONE; other values pass unchanged.
            this.bottomNavVisibility = a.getInteger(0, 0);
            if (this.bottomNavVisibility == 2) {
                this.bottomNavVisibility = View.GONE;
            }
        } finally {
            a.recycle();
        }

        ListView messagesList = (ListView) this.findCachedViewById(ResourceIds.messagesList);
        // position indexes straight into messages. This matches the list rows because the adapter
        // is built on that same array.
        messagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent,
                                          View view, int position, long id) {
                UISDKMessagesActivity activity = UISDKMessagesActivity.this;
                ChatMessage[] messages = activity.messages;
                if (messages == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMessages");
                    throw null;
                }

                String idMessage = messages[position].id;
                Intent intent = new Intent(activity, UISDKMessageActivity.class);
                // The id travels under the extra key message-id.
                intent.putExtra("message-id", idMessage);
                activity.startActivity(intent);
                activity.enterAnimation();
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RequestTracker tracker = this.presenter;
        if (tracker == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        ManagedSession request = tracker.currentRequest;
        if (request != null) {
            request.reset();
            tracker.currentRequest = null;
        }
    }

    @Override
    public final void onFailure(Exception e) {
        if (e == null) {
            Intrinsics.checkNotNullParameter(null, "exception");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        // Copies the current registration, pin-set and protection-level values into the base class
        // before super.onResume runs.
        this.setPrilarixInitialized(AuthenticatorSdk.isRegistered());
        this.setPinStatus(PinStatus.isPinSet());
        this.setProtectLevel(SdkHelpers.getProtectLevel());

        super.onResume();
        RequestTracker tracker = this.presenter;
        if (tracker == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Puts the screen into its progress state through the tracker's callback. It then starts a
        // request only if none is pending, so resuming while one is in flight does not start a
        // second.
        tracker.callback.showProgress();
        if (tracker.currentRequest == null) {
            tracker.currentRequest = PendingRequest.createTask(
                    (session, result, exception) -> RequestTracker.deliverResponse(tracker, session, result, exception),
                    new MessageListParser());
        }
    }

    @Override
    public final void showProgress() {
        RelativeLayout mainLayout = (RelativeLayout) this.findCachedViewById(ResourceIds.messagesContainer);
        Intrinsics.checkNotNullExpressionValue(mainLayout, "messagesContainer");
        mainLayout.setVisibility(View.GONE);
        RelativeLayout noMessagesContainer = (RelativeLayout) this.findCachedViewById(ResourceIds.noMessagesContainer);
        Intrinsics.checkNotNullExpressionValue(noMessagesContainer, "noMessagesContainer");
        noMessagesContainer.setVisibility(View.GONE);
        RelativeLayout progressView = (RelativeLayout) this.findCachedViewById(ResourceIds.progressContainer);
        Intrinsics.checkNotNullExpressionValue(progressView, "progressContainer");
        progressView.setVisibility(View.VISIBLE);
        BottomNavigationView navigation = (BottomNavigationView) this.findCachedViewById(ResourceIds.bottomNavigation);
        Intrinsics.checkNotNullExpressionValue(navigation, "bottomNavigation");
        navigation.setVisibility(View.GONE);
    }
}
