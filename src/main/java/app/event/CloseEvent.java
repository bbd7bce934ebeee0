/*
 * Marker event with no fields, relying on identity equality.
 */
package app.event;

public final class CloseEvent {}
