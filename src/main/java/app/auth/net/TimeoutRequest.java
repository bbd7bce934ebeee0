/*
 * Session holding a timeout, a pending inner session, a Timer and an integer result callback.
 * reset resets the inner session, cancels the timer and nulls all three references, leaving
 * timeoutSeconds and timerTask untouched.
 */
package app.auth.net;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutRequest extends ManagedSession{
    public final double timeoutSeconds;
    public ManagedSession pending;
    public Timer timer;
    public RequestCallback<Integer> callback;
    public TimerTask timerTask;

    public TimeoutRequest(double timeoutSeconds, RequestCallback<Integer> callback) {
        // A negative timeout falls back to 5 seconds, so -2 gives 5.0, while zero is kept as is.
        if(timeoutSeconds < 0){
            this.timeoutSeconds = 5;
        } else {
            this.timeoutSeconds = timeoutSeconds;
        }
        this.callback = callback;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public void reset() {
        if(pending != null){
            pending.reset();
        }
        pending = null;
        if(timer != null){
            timer.cancel();
        }
        timer = null;
        callback = null;
    }
}
