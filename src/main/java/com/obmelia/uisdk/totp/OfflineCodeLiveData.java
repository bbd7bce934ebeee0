/*
 * Publishes the current offline code and its seconds left once per second while observed. On
 * becoming active it schedules a timer task that, on the timer thread, fetches a new code from
 * AuthenticatorSdk only when none is held or the last one has expired, formats it as two groups of
 * three characters, and posts the shared OfflineCode instance. Becoming inactive cancels that
 * timer; the held code and expiresAt persist, so a code that is still valid is reused when
 * observation resumes.
 */
package com.obmelia.uisdk.totp;

import android.util.Pair;

import androidx.lifecycle.LiveData;

import app.auth.net.AuthenticatorSdk;

import kotlin.jvm.internal.Intrinsics;

import java.util.Timer;
import java.util.TimerTask;

public final class OfflineCodeLiveData extends LiveData<OfflineCode> {
    public Timer timer = new Timer();
    public final OfflineCode offlineCode = new OfflineCode("000 000");
    /**
     * Expiry of the held code, compared against System.currentTimeMillis and so in milliseconds.
     */
    public long expiresAt;
    public TimerTask timerTask;
    public String currentCode;

    public static final void publish(OfflineCodeLiveData liveData, OfflineCode offlinecode) {
        // postValue is used because the caller runs on the timer thread, not the main thread.
        liveData.postValue(offlinecode);
    }

    @Override
    public final void onActive() {
        TimerTask task = new TimerTask() {
            @Override
            public final void run() {
                long currentTime = System.currentTimeMillis();
                Pair code;
                OfflineCode offlineCode;
                long timeInterval;

                timeInterval = expiresAt - currentTime;

                // A tick with no active observer does nothing.
                if (hasActiveObservers()) {
                    if (timeInterval <= 0 || currentCode == null) {
                        // Code is null or outdated: fetch a new one and show it as two groups of three digits
                        code = AuthenticatorSdk.getOfflineCode();
                        Object first = code.first;

                        // The SDK's code must have at least six characters or substring throws;
                        // 123456 becomes 123 456.
                        String firstGroup = ((String) first).substring(0, 3);
                        String message = "(this as java.lang.Strin\u2026ing(startIndex, endIndex)";
                        Intrinsics.checkExpressionValueIsNotNull(firstGroup, message);
                        first = code.first;
                        String secondGroup = ((String) first).substring(3, 6);
                        message = "(this as java.lang.Strin\u2026ing(startIndex, endIndex)";
                        Intrinsics.checkExpressionValueIsNotNull(secondGroup, message);
                        currentCode = firstGroup + ' ' + secondGroup;

                        Object second = code.second;
                        Intrinsics.checkExpressionValueIsNotNull(second, "code.second");
                        expiresAt = ((Number) second).longValue();
                        // Update local timeInterval
                        timeInterval = expiresAt - currentTime;

                    }
                    // Final block for code publication
                    currentTime = timeInterval;
                    offlineCode = OfflineCodeLiveData.this.offlineCode;
                    // Integer division truncates, so 29999 ms left gives 29 seconds; a fetched
                    // expiry already in the past gives a negative value and another fetch on the
                    // next tick.
                    offlineCode.expirationTime = currentTime / 1000L;
                    String remaining = currentCode;
                    if (remaining == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    Intrinsics.checkParameterIsNotNull(remaining, "<set-?>");
                    offlineCode.code = remaining;
                    OfflineCodeLiveData.publish(OfflineCodeLiveData.this, offlineCode);
                }
            }
        };
        this.timerTask = task;
        // The first run is immediate, then one every 1000 ms.
        this.timer.scheduleAtFixedRate(timerTask, 0L, 1000L);
        super.onActive();
    }

    @Override
    public final void onInactive() {
        timer.cancel();
        // A cancelled timer cannot schedule again when the data becomes active once more
        timer = new Timer();
        super.onInactive();
    }
}
