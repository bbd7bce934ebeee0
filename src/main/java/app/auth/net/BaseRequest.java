/*
 * Empty abstract subclass of RequestBase that adds no members of its own.
 */
package app.auth.net;

public abstract class BaseRequest extends RequestBase {

}
