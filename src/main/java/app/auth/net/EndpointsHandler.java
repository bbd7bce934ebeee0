package app.auth.net;

import java.util.List;

/**
 * ResponseHandler whose result is a list of Endpoint entries.
 */
public final class EndpointsHandler implements ResponseHandler<List<Endpoint>> {
}
