package app.auth.net;

/**
 * Owner of the endpoint settings that EndpointLoader reads.
 */
public interface PinSource {
}
