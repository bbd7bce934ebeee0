/*
 * Data-less marker event; instances compare only by identity.
 */
package app.event;

public final class CancelEvent {}
