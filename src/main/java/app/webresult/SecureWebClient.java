package app.webresult;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.net.AuthenticatorSdk;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.Map;
import java.util.UUID;

/**
 * WebViewClient that performs authorised non-POST requests itself instead of letting the WebView
 * load them.
 */
public class SecureWebClient extends WebViewClient {
  // Secure non-POST requests are loaded here with a bearer token and request id added.
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
    String url = request.getUrl().toString();
    String method = request.getMethod();

    // Only allow-listed URLs (isAllowed) and non-POST methods are loaded here;
    // everything else takes the default path.
    if (AuthenticatorSdk.isAllowed(url) && !method.equals("POST")) {
      new StringBuilder()
          .append("Adding secure token for '")
          .append(url)
          .append("' using '")
          .append(method)
          .append("'");

      // The same random id goes to resolveRequest and to the X-Request-ID header, so both refer to
      // one request.
      String id = UUID.randomUUID().toString();
      String token = AuthenticatorSdk.resolveRequest(request, id);

      WebResourceResponse response = null;
      Call call;
      try {
        OkHttpClient client = new OkHttpClient.Builder().build();
        String requestUrl = request.getUrl().toString();
        Request.Builder builder = new Request.Builder();
        builder.url(requestUrl.trim());
        // A null token yields the header value "Bearer null".
        String authorization = "Bearer ".concat(String.valueOf(token));
        builder.addHeader("Authorization", authorization);
        builder.addHeader("X-Request-ID", id);
        // The page's own headers are added after Authorization and X-Request-ID.
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
          new StringBuilder()
              .append("Adding header '")
              .append(header.getKey())
              .append("' with value: '")
              .append(header.getValue())
              .append("'");
          builder.addHeader(header.getKey(), header.getValue());
        }
        // The page's method; one that needs a body (PUT) throws here, and the WebView loads it.
        builder.method(request.getMethod(), null);
        call = client.newCall(builder.build());
      } catch (Exception e) {
        // Returning null lets the WebView load the request itself.
        return response;
      }

      try {
        Response result = call.execute();
        MediaType type = result.body().contentType();
        String encoding = type != null && type.charset() != null ? type.charset().name() : null;
        // The mime type and charset come from the Content-Type header (utf-8 when it names no
        // charset); the status code and reason phrase are passed on.
        response = new WebResourceResponse(type != null ? type.type() + "/" + type.subtype() : null,
            encoding != null ? encoding : "utf-8", result.code(),
            result.message().isEmpty() ? "OK" : result.message(), null, result.body().byteStream());
      } catch (Exception e) {
        // No response is returned when the request fails.
      }
      return response;
    } else {
      new StringBuilder()
          .append("Request for '")
          .append(url)
          .append("' using '")
          .append(method)
          .append("' not processed as secure");

      return super.shouldInterceptRequest(webView, request);
    }
  }
}
