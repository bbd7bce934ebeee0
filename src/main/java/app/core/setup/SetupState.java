/*
 * Process-wide holder, created once by SetupBuilder.start, of the listeners and options from the
 * most recent start call; each call overwrites them.
 */
package app.core.setup;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public final class SetupState {
    public static volatile SetupState instance;
    public SoftReference<SetupBuilder.SuccessListener> successListener;
    public SoftReference<SetupBuilder.ErrorListener> errorListener;
    public SoftReference<SetupBuilder.PhaseListener> phaseListener;
    public JSONObject json;
    public boolean enroll;
    public boolean autoDiscover;
}
