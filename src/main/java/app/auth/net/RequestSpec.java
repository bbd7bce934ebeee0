package app.auth.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One queued HTTP request of the CommService queue: the action (path), the expected response
 * action, the parameters in insertion order (null values are dropped when sent), the method and
 * the listener that receives the outcome.
 */
public class RequestSpec {
    public enum HttpMethod { kPost, kGet, kDelete }

    public String action;
    public String responseAction;
    public final Map<String, String> params = new LinkedHashMap<>();
    public HttpMethod method = HttpMethod.kPost;
    public ResponseListener listener;
}
