/*
 * Empty generic base; Request and StateRequestCallback cast its instances to ParserWrapper.
 */
package app.auth.net;

public abstract class ResultHolder<T> {
}
