/*
 * Holds one name/value pair and encodes both parts as UTF-8 form data joined by "=". For example,
 * "a b" and "x&y" become "a+b=x%26y".
 */
package app.auth.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class FormParam {
    public String name;
    public String value;

    public FormParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String encode() {
        try {
            return URLEncoder.encode(this.name, "UTF-8") + "=" + URLEncoder.encode(this.value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
