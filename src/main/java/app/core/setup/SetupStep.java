/*
 * Base of the setup chain, in which each step links to the next and reports progress before
 * running. updatePhase publishes the fraction and phase name, then runs the step. Subclasses
 * finish with proceed, which moves to the next step or reports success, or with fail, which
 * reports an error. All three listener references must be non-null, and a cleared reference
 * silently drops its notification.
 */
package app.core.setup;

import app.auth.net.ConfigWriter;

import java.lang.ref.SoftReference;

public abstract class SetupStep {
    public enum Phase { NETWORK_CHECK, INITIALIZATION, MSISDN_DISCOVERY, SET_NICKNAME, REQUEST_SMS, ENROLLMENT, VERIFY_SMS }

    public SoftReference<SetupBuilder.SuccessListener> successListener;
    public SoftReference<SetupBuilder.ErrorListener> errorListener;
    public SoftReference<SetupBuilder.PhaseListener> phaseListener;
    public Phase phase;
    public SetupStep next;

    public ConfigWriter session;
    public SetupProgress progress;

    public SetupStep(ConfigWriter session) {
        this.session = session;
        progress = new SetupProgress();
    }

    public abstract void run();

    public void proceed(){
        phase.name();
        if (null == next) {
            //success;
            SetupBuilder.SuccessListener listener = successListener.get();
            if(null != listener){
                listener.onSuccess();
            }
        } else {
            next.updatePhase(next.phase);
        }
    }

    public void fail(int errorCode){
        SetupBuilder.ErrorListener listener = errorListener.get();
        if(null != listener){
            listener.onError(new Throwable(phase.name() + " failed. Error code: " + errorCode), errorCode, progress);
        }
    }

    public void updatePhase(Phase phase) {
        // Progress is the phase ordinal plus one over seven phases, so NETWORK_CHECK gives 1/7 ≈
        // 0.14 and ENROLLMENT gives 6/7 ≈ 0.86.
        double percentage = (double) (this.phase.ordinal() + 1) / (double) Phase.values().length;
        progress.fraction = percentage;
        progress.phaseName = this.phase.name();
        SetupBuilder.PhaseListener listener = phaseListener.get();
        if (null != listener) {
            listener.onPhaseUpdate(progress);
        }
        // A step handed another phase skips itself by proceeding.
        if (this.phase.ordinal() == phase.ordinal()) {
            run();
        } else {
            proceed();
        }
    }
}
