package com.obmelia.uisdk.checkpoint;

import com.prilarix.sdk.mpnd;

/**
 * Checks an entered PIN against the one kept by the security core, which also keeps the count of
 * wrong tries. After MAX_ATTEMPTS wrong tries no PIN is accepted until the recovery code unlocks
 * it (PinStatus.isValidCode).
 */
public final class CheckpointPresenter {

    public static final int MAX_ATTEMPTS = 3;

    public final CheckpointCallbacks view;

    public CheckpointPresenter(CheckpointCallbacks view) {
        this.view = view;
    }

    /** The PIN screen's check. */
    public void checkPin(String pin) {
        int attemptsLeft = check(pin);
        if (attemptsLeft == MAX_ATTEMPTS) {
            view.proceed();
        } else if (attemptsLeft > 0) {
            view.onAttemptsLeft(attemptsLeft);
        } else {
            view.onRecover();
        }
    }

    /** The transaction screens' check. */
    public void verifyPin(String pin) {
        int attemptsLeft = check(pin);
        if (attemptsLeft == MAX_ATTEMPTS) {
            view.submitPin();
        } else if (attemptsLeft > 0) {
            view.showPinError(attemptsLeft);
        } else {
            view.postRefreshEvent();
        }
    }

    /** Returns the attempts left after this try: MAX_ATTEMPTS when the PIN is right. */
    private static int check(String pin) {
        long handle = mpnd.getInstance().nativeHandle;
        int failed = mpnd.getPinFailures(handle);
        if (failed < MAX_ATTEMPTS && pin != null && mpnd.checkPin(handle, pin)) {
            failed = 0;
        } else {
            failed = Math.min(failed + 1, MAX_ATTEMPTS);
        }
        mpnd.setPinFailures(handle, failed);
        return MAX_ATTEMPTS - failed;
    }
}
