/*
 * Transition listener whose only active callback, on transition end, casts itself to
 * LaunchActivityEvent, starts the intent picked by its requestCode and runs the activity's enter
 * animation; the other callbacks are empty.
 */
package app.animation;

import androidx.transition.Transition;

import app.links.LaunchActivityEvent;

public abstract class TransitionListenerAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {

        // Subclasses must be LaunchActivityEvent, or this cast throws ClassCastException.
        LaunchActivityEvent launchActivityEvent = (LaunchActivityEvent) this;
        launchActivityEvent.activity.startActivity(launchActivityEvent.intents[launchActivityEvent.requestCode]);
        launchActivityEvent.activity.enterAnimation();
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
