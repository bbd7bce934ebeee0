/*
 * Shows the access code for adding a device and polls the device's status until a final answer
 * arrives. onViewCreated puts the ACCESS_CODE argument on screen and, once per fragment instance,
 * starts a timer-driven TimeoutRequest whose results reach updatePollStatus through PollCallback.
 * updatePollStatus maps each status to a message, displays it, and presses back for statuses that
 * end the flow. onDestroy resets and drops the request, after which late results are ignored
 * because updatePollStatus needs a non-null pollRequest.
 */
package com.obmelia.uisdk.devices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.auth.net.AccessCodePollTask;
import app.auth.net.ManagedSession;
import app.auth.net.TimeoutRequest;
import app.ui.kit.ArrayIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Timer;

public final class DeviceStatusFragment extends Fragment {
    public static final Companion Companion = new Companion();
    /**
     * Starts empty and keeps its old text when an unknown status arrives, since that branch sets
     * no new message.
     */
    public String statusMessage = "";
    public ManagedSession pollRequest;
    public HashMap viewCache;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater fails the Kotlin null check and throws; the layout is not attached to
        // container here, because the fragment manager attaches the returned view.
        if (inflater != null) {
            return inflater.inflate(LayoutIds.uisdk_fragment_add_device_status, container, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.pollRequest != null) {
            // The request is reset before the reference is dropped; once the field is null, any
            // result still delivered is ignored by updatePollStatus.
            this.pollRequest.reset();
            this.pollRequest = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache keeps lookups from returning views of the destroyed hierarchy when
        // the view is created again.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Returns null without caching when there is no view yet; an id that is not found caches null,
     * which counts as a miss and is looked up again next time.
     */
    private View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    // Shows the polled device status and closes the screen unless the status keeps it open
    public static final void updatePollStatus(DeviceStatusFragment fragment, Integer pollStatus, Exception error) {
        if (fragment.pollRequest != null) {
            String[] statusNames = fragment.getResources().getStringArray(ArrayIds.uisdk_add_device_poll_status_values);
            Intrinsics.checkExpressionValueIsNotNull(statusNames, "resources.getStringArray\u2026evice_poll_status_values)");
            String statusName = null;
            int keepOpen = 0;
            if (pollStatus != null) {
                new StringBuilder("Device poll status : ").append(pollStatus);
                // Codes map onto the poll_status_values array: 1 to entry 0 and closes, 0 to entry
                // 1 and stays open, 2 to entry 2 and 3 to entry 3 and both close, 5 to entry 4 and
                // stays open; 4 uses the dedicated error string and closes; any other code closes
                // without changing the message.
                if (pollStatus.intValue() != 1) {
                    if (pollStatus.intValue() == 0) {
                        statusName = statusNames[1];
                        keepOpen = 1;
                    } else if (pollStatus.intValue() == 2) {
                        statusName = statusNames[2];
                        keepOpen = 0;
                    } else if (pollStatus.intValue() == 4) {
                        String string = fragment.getString(StringIds.uisdk_add_device_poll_status_error);
                        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.uisdk\u2026device_poll_status_error)");
                        fragment.statusMessage = string;
                        keepOpen = 0;
                    } else if (pollStatus.intValue() == 3) {
                        statusName = statusNames[3];
                        keepOpen = 0;
                    } else if (pollStatus.intValue() != 5) {
                        new StringBuilder("Unknown status: ").append(pollStatus);
                        keepOpen = 0;
                    } else {
                        statusName = statusNames[4];
                        keepOpen = 1;
                    }
                } else {
                    statusName = statusNames[0];
                    keepOpen = 0;
                }
                // Status 4 and unknown codes leave statusName null, so only named statuses fill
                // the poll_status template; status 2, for example, formats it with the array's
                // third entry.
                if (statusName != null) {
                    String string = fragment.getString(StringIds.uisdk_add_device_poll_status, statusName);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.uisdk\u2026vice_poll_status, status)");
                    fragment.statusMessage = string;
                }
            } else {
                // A null status means the request failed; the error text is shown and the screen
                // closes, since keepOpen stays 0.
                if (error != null) {
                    new StringBuilder("Localized : ").append(error.getLocalizedMessage());
                    new StringBuilder("Message : ").append(error.getMessage());
                    new StringBuilder("String : ").append(error);
                }
                String string = fragment.getString(StringIds.uisdk_add_device_poll_status_error);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.uisdk\u2026device_poll_status_error)");
                fragment.statusMessage = string;
            }
            TextView statusTextView = (TextView) fragment.findCachedViewById(ResourceIds.statusTextView);
            Intrinsics.checkExpressionValueIsNotNull(statusTextView, "statusTextView");
            statusTextView.setText(fragment.statusMessage);
            if (keepOpen == 0) {
                // Closing goes through the host activity's back handling; with no activity
                // attached, the message is shown and nothing closes.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            super.onViewCreated(view, savedInstanceState);
            // The code is shown only when arguments exist; a missing ACCESS_CODE key sets the text
            // to null.
            if (getArguments() != null) {
                Bundle arguments = getArguments();
                if (arguments == null) {
                    Intrinsics.throwNpe();
                }
                String string = arguments.getString("ACCESS_CODE");
                TextView deviceAddCode = (TextView) findCachedViewById(ResourceIds.deviceAddCode);
                Intrinsics.checkExpressionValueIsNotNull(deviceAddCode, "deviceAddCode");
                deviceAddCode.setText(string);
            }
            // A recreated view starts no second timer; the existing poll keeps running and
            // delivers its results to this fragment.
            if (this.pollRequest == null) {
                PollCallback callback = new PollCallback<>(this);
                // Polls the device status every 5 seconds, starting immediately
                TimeoutRequest accessCodePollTask = new TimeoutRequest(5.0, callback);
                accessCodePollTask.timer = new Timer();
                AccessCodePollTask pollTimerTask = (AccessCodePollTask) (accessCodePollTask.timerTask = new AccessCodePollTask(accessCodePollTask));
                // The period is timeoutSeconds in milliseconds: 5.0 gives 5000 ms, and a delay of
                // 0 makes the first poll run at once.
                accessCodePollTask.timer.schedule(pollTimerTask, 0L, (int) (accessCodePollTask.timeoutSeconds * 1000.0));
                this.pollRequest = accessCodePollTask;
                return;
            }
            return;
        }
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }

    public static final class Companion {
        public Companion() {}
    }
}
