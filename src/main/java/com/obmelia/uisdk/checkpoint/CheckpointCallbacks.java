package com.obmelia.uisdk.checkpoint;

import app.keypad.callback.ResultListener;

/**
 * What CheckpointPresenter reports, under the two sets of names its screens use: the PIN screen
 * fragments (checkPin: proceed, onAttemptsLeft, onRecover) and the transaction fragments
 * (verifyPin: submitPin, showPinError, postRefreshEvent). Each screen overrides its own set.
 */
public interface CheckpointCallbacks extends ResultListener {

    /** The PIN is right. */
    default void proceed() { }

    /** The PIN is wrong; attemptsLeft more tries remain. */
    default void onAttemptsLeft(int attemptsLeft) { }

    /** No attempts are left: the PIN must be unlocked with the recovery code. */
    default void onRecover() { }

    default void submitPin() { }

    default void showPinError(int attemptsLeft) { }

    default void postRefreshEvent() { }

    /** PIN complete on the transaction screens; on the PIN screens it is their onDone. */
    default void onPinEntered() {
        onDone();
    }

    @Override
    default void onPinComplete() {
        onPinEntered();
    }
}
