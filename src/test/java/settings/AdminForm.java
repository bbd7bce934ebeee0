package settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** The bank side of the stand-in server: its admin form under /admin/. */
public final class AdminForm {
    private final String base;

    public AdminForm(String baseUrl) {
        this.base = baseUrl + "admin/";
    }

    /** GET /admin/name?k=v&... */
    public JSONObject get(String name, String... fields) throws IOException, JSONException {
        return call("GET", name + "?" + form(fields), null);
    }

    /** POST /admin/name with the fields as a form. */
    public JSONObject post(String name, String... fields) throws IOException, JSONException {
        return call("POST", name, form(fields));
    }

    private JSONObject call(String method, String path, String body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
    }

    private static String form(String... fields) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return form.toString();
    }
}
