/*
 * Marker interface with no methods; Presenter implements it.
 */
package app.links;

public interface Handle {
}
