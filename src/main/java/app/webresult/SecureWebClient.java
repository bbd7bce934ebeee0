package app.webresult;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.net.SecureRequestHelper;

import i.a0;
import i.e_2;
import i.u;
import i.w;
import i.x;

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

    // Only URLs for which hasAuthorization is true and non-POST methods are loaded here;
    // everything else takes the default path.
    if (SecureRequestHelper.hasAuthorization(url) && !method.equals("POST")) {
      new StringBuilder()
          .append("Adding secure token for '")
          .append(url)
          .append("' using '")
          .append(method)
          .append("'");

      // The same random id goes to extractParam and to the X-Request-ID header, so both refer to
      // one request.
      String id = UUID.randomUUID().toString();
      String token = SecureRequestHelper.extractParam(request, id);

      WebResourceResponse response = null;
      e_2 call;
      try {
        u client = new u(new u.b());
        String requestUrl = request.getUrl().toString();
        x.a_2 builder = new x.a_2();
        builder.d(requestUrl.trim());
        // A null token yields the header value "Bearer null".
        String authorization = "Bearer ".concat(String.valueOf(token));
        builder.c.a("Authorization", authorization);
        builder.c.a("X-Request-ID", id);
        // The page's own headers are added after Authorization and X-Request-ID.
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
          new StringBuilder()
              .append("Adding header '")
              .append(header.getKey())
              .append("' with value: '")
              .append(header.getValue())
              .append("'");
          String key = header.getKey();
          String value = header.getValue();
          builder.c.a(key, value);
        }
        request.getMethod().equals("POST");
        call = client.a(builder.a());
      } catch (Exception e) {
        // Returning null lets the WebView load the request itself.
        return response;
      }

      w realCall = (w) call;
      try {
        a0 result = realCall.a();
        String encoding = result.g.a("content-encoding");
        // The mime type is left null. The content-encoding header, or utf-8 when it is absent, is
        // passed as the charset.
        response = new WebResourceResponse(null, encoding != null ? encoding : "utf-8",
            result.h.t().O());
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
