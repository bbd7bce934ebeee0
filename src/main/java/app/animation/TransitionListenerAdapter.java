package app.animation;

import d.w.k_2;

import app.links.LaunchActivityEvent;

/**
 * Gives empty bodies for the transition callbacks so subclasses override only what they need.
 */
public abstract class TransitionListenerAdapter implements k_2.d_2 {
    @Override
    public void d(k_2 transition) {

    }

    @Override
    public void e(k_2 transition) {

        // Assumes every subclass is a LaunchActivityEvent; any other subclass throws
        // ClassCastException here. requestCode must be a valid index into intents.
        LaunchActivityEvent launchActivityEvent = (LaunchActivityEvent) this;
        launchActivityEvent.activity.startActivity(launchActivityEvent.intents[launchActivityEvent.requestCode]);
        launchActivityEvent.activity.enterAnimation();
    }

    @Override
    public void a(k_2 transition) {
    }

    @Override
    public void b(k_2 transition) {
    }

    @Override
    public void c(k_2 transition) {
    }
}
