package app.core.setup;

import android.content.Context;

import app.auth.net.ConfigWriter;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 *  Builder class used to construct the setup flow steps
 */
public final class SetupBuilder {

    /**
     * Interface definition for a callback to be notified on <tt>setup</tt>'s progress.
     */
    public interface PhaseListener{
        /**
         * Called on phase changed
         * @param progress the <tt>SetupProgress</tt> associated with the <tt>onPhaseUpdate</tt> update
         */
        void onPhaseUpdate(SetupProgress progress);
    }

    /**
     * Interface definition for a callback to be notified when <tt>setup</tt> has finished successfully.
     */
    public interface SuccessListener{
        /**
         * Called on succesful completion of <tt>setup</tt>
         */
        void onSuccess();
    }

    /**
     * Interface definition for a callback to be notified if <tt>setup</tt> has finished with an error.
     */
    public interface ErrorListener{
        /**
         *
         * @param cause exception containing information about the error that occurred during step.
         * @param step error code of the step of the process where the error occurred
         * @param progress <tt>SetupProgress</tt> object with information about the current state of setup, if needed.
         */
        void onError(Throwable cause, int step, SetupProgress progress);
    }

    /**
     * Held as soft references, so callers must keep their own strong reference to each listener.
     * Otherwise callbacks may be dropped silently.
     */
    public SoftReference<PhaseListener> phaseListener;
    public SoftReference<SuccessListener> successListener;
    public SoftReference<ErrorListener> errorListener;

    public String msisdn;
    public String nickname;
    /**
     * When null, EnrollmentStep builds its body from preferences and the SIM.
     */
    public JSONObject data = null;
    public boolean enroll = false;
    public boolean cachedFlag = false;
    public boolean autoDiscover = false;

    /**
     * Sent as change_code only when EnrollmentStep builds the body itself. It is ignored when data
     * is supplied.
     */
    public int changeCode = 0;

    public SetupBuilder setOnErrorListener(ErrorListener listener) {
        this.errorListener = new SoftReference<>(listener);
        return this;
    }

    public SetupBuilder setOnPhaseUpdateListener(PhaseListener listener) {
        this.phaseListener = new SoftReference<>(listener);
        return this;
    }

    public SetupBuilder setOnSuccessListener(SuccessListener listener) {
        this.successListener = new SoftReference<>(listener);
        return this;
    }

    /**
     * Starts the Setup. The setup will:
     * <ol>
     *     <li>Check if there is an available network connection</li>
     *     <li>Initialize the SDK if the device is not registered yet</li>
     *     <li>Fetch the user's subscriber information (if <tt>autoDiscover</tt>) and save the MSISDN in shared preferences.</li>
     *     <li>Set the user's nickname if no client id is present yet.</li>
     *     <li>Try to enroll current SIM on the device (only if <tt>enroll</tt> option is <tt>true</tt>). If <tt>data</tt> is not null, it is sent for enrollment
     *     instead of the SIM information read from the device.
     *     </li>
     * </ol>
     * @param ctx Android's Context that needs to be passed to the setup flow
     */
    public void start(Context ctx) {
        // All three setters must be called before start(). These checks run before any shared
        // state changes.
        if (phaseListener == null) {
            throw new IllegalArgumentException("onPhaseUpdateListener cannot be null");
        }
        if (successListener == null) {
            throw new IllegalArgumentException("onSuccessListener cannot be null");
        }
        if (errorListener == null) {
            throw new IllegalArgumentException("onErrorListener cannot be null");
        }
        // Double-checked locking creates the shared state once. Later calls reuse it and overwrite
        // its fields.
        if (SetupState.instance == null) {
            synchronized (SetupState.class) {
                if (SetupState.instance == null) {
                    SetupState.instance = new SetupState();
                }
            }
        }

        SetupState state = SetupState.instance;
        state.errorListener = errorListener;
        state.successListener = successListener;
        state.phaseListener = phaseListener;
        state.json = data;
        state.enroll = enroll;
        state.autoDiscover = autoDiscover;

        // One ConfigWriter is shared by every step of this run.
        ConfigWriter session = new ConfigWriter();

        // Each step needs its own copy of the listener references, because SetupStep reads them
        // from its own fields.
        SetupStep initial = new NetworkCheckStep(session, ctx);
        initial.successListener = state.successListener;
        initial.errorListener = state.errorListener;
        initial.phaseListener = state.phaseListener;

        SetupStep init = new InitializationStep(session);
        init.successListener = state.successListener;
        init.errorListener = state.errorListener;
        init.phaseListener = state.phaseListener;

        // A null msisdn together with autoDiscover triggers a subscriber lookup.
        SetupStep msisdnDisc = new MsisdnDiscoveryStep(session, msisdn, ctx, state.autoDiscover);
        msisdnDisc.successListener = state.successListener;
        msisdnDisc.errorListener = state.errorListener;
        msisdnDisc.phaseListener = state.phaseListener;

        // A null nickname is later read from preferences.
        SetupStep nick = new NicknameStep(session, nickname, ctx);
        nick.successListener = state.successListener;
        nick.errorListener = state.errorListener;
        nick.phaseListener = state.phaseListener;

        SetupStep enroll = new EnrollmentStep(session, state.json, state.enroll, ctx, changeCode);
        enroll.successListener = state.successListener;
        enroll.errorListener = state.errorListener;
        enroll.phaseListener = state.phaseListener;

        // Order matters: network check, initialization, MSISDN discovery, nickname, then
        // enrollment last, so that its proceed() reports success.
        initial.next = init;
        init.next = msisdnDisc;
        msisdnDisc.next = nick;
        nick.next = enroll;

        // Starts the network check on the caller's thread. Each later step is started by the
        // previous step's proceed().
        initial.updatePhase(SetupStep.Phase.NETWORK_CHECK);
    }
}
