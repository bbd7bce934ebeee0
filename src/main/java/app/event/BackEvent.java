/*
 * Empty marker event carrying no data; equality is plain object identity.
 */
package app.event;

public final class BackEvent {}
