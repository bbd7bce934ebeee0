/*
 * Holds a theme's name, title and three style resource ids, and turns them into the Base64 JSON
 * string that ThemeManager stores and later decodes.
 */
package app.theme;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/** Container for current theme resources. */
public class ThemeConfig {
    public String name;
    public String title;
    // Main app theme
    public final int mainThemeRes;
    // Theme with white background
    public final int whiteBackgroundThemeRes;
    // Theme for transaction screen
    public final int transactionThemeRes;

    /**
     * The fourth argument, though named dialogThemeRes, becomes whiteBackgroundThemeRes.
     */
    public ThemeConfig(String name, String title, int mainThemeRes, int dialogThemeRes, int transactionThemeRes) {
        this.name = name;
        this.title = title;
        this.mainThemeRes = mainThemeRes;
        this.whiteBackgroundThemeRes = dialogThemeRes;
        this.transactionThemeRes = transactionThemeRes;
    }


    /**
     * Ids are swapped for resource names through ThemeRecord before encoding, so loadTheme can
     * resolve them again with getIdentifier; both sides use Base64.DEFAULT.
     */
    public static String serialize(Context context,ThemeConfig options) {
        Gson gson = new Gson();
        String json = gson.toJson(new ThemeRecord(options,context), ThemeRecord.class);
        return new String(Base64.encode(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
    }

    @Override
    public String toString() {
        return title;
    }
}
