/*
 * Holds the process-wide theme in a lazily created singleton and resolves it on first use.
 * loadTheme tries, in order, the encoded record under uisdk_config:theme, then the legacy
 * themeMain and themeWithWhiteBackground style names (re-stored in encoded form), then the
 * built-in default styles. Once themeConfig is set, whether by init, setTheme or a load, later
 * loads return at once without reading preferences, so a stored value changed by other means is
 * not seen until themeConfig is null again.
 */
package app.theme;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import app.res.StyleIds;
import util.PreferencesManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Manages current theme configuration, provides convenient access to it. */
public class ThemeManager {
    public static ThemeManager instance;

    public ThemeConfig themeConfig;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Calls loadTheme first, so themeConfig is non-null by the time its field is read.
     */
    public int getWhiteBackgroundTheme(Context context) {
        loadTheme(context);
        int theme = themeConfig.whiteBackgroundThemeRes;
        Log.d(getClass().getSimpleName(), "getThemeWithWhiteBackground() : " +
                context.getResources().getResourceName(theme));
        return theme;
    }

    /**
     * Every path below leaves themeConfig non-null: a decoded record, the legacy names or the
     * default.
     */
    public final void loadTheme(Context context) {
        if(themeConfig == null) {
                String themes = PreferencesManager.getInstance(context).getString("uisdk_config:theme");
                // An empty stored value sends the lookup to the legacy keys in the else branch.
                if(!themes.isEmpty()){
                    ThemeConfig config = null;
                    byte[] decoded = Base64.decode(themes, Base64.DEFAULT);
                    // Input that decodes to zero bytes leaves config null, so the default below
                    // applies.
                    if (decoded.length > 0) {
                        ThemeRecord record = new Gson().fromJson(new String(decoded, StandardCharsets.UTF_8), ThemeRecord.class);
                        // Stored names are full names in the package:type/entry form from
                        // getResourceName; getIdentifier accepts that form and returns 0 when no
                        // such style exists.
                        config = new ThemeConfig(record.name, record.title,
                                context.getResources().getIdentifier(record.mainThemeName,"style",context.getPackageName()),
                                context.getResources().getIdentifier(record.whiteBackgroundThemeName,"style",context.getPackageName()),
                                context.getResources().getIdentifier(record.transactionThemeName,"style",context.getPackageName()));
                        // A style renamed or removed since it was stored leaves config null, so
                        // the defaults below apply.
                        if (config.mainThemeRes == 0 || config.whiteBackgroundThemeRes == 0 || config.transactionThemeRes == 0) {
                            config = null;
                        }
                    }
                    // A null config here is not written back; it simply falls through to the
                    // default.
                    themeConfig = config;
                    Log.d("theme", "Got theme from prefs: " + themeConfig);
                } else {
                    // Legacy path: bare style names, looked up as styles in the app's own package.
                    String themeMain=PreferencesManager.getInstance(context).getString("themeMain");
                    String themeWhiteBackground=PreferencesManager.getInstance(context).getString("themeWithWhiteBackground");
                    // Both names are required; if either is empty, nothing is stored and the
                    // default applies.
                    if(!themeMain.isEmpty() && !themeWhiteBackground.isEmpty()) {
                        // The transaction theme reuses the white-background style, since the
                        // legacy keys hold only two names.
                        themeConfig = new ThemeConfig("generated", "generated",
                                context.getResources().getIdentifier(themeMain,"style",context.getPackageName()),
                                context.getResources().getIdentifier(themeWhiteBackground,"style",context.getPackageName()),
                                context.getResources().getIdentifier(themeWhiteBackground,"style",context.getPackageName()));

                        // Re-stores the theme in encoded form, so the next load takes the first
                        // branch.
                        PreferencesManager.getInstance(context).putString("uisdk_config:theme", ThemeConfig.serialize(context,themeConfig));
                    }
                }
            // Reached from either branch when nothing usable was found.
            if(themeConfig == null){
                themeConfig = new ThemeConfig("Default", "Default", StyleIds.UISDKDefaultMainTheme, StyleIds.UISDKDefaultThemeWithWhiteBackground, StyleIds.UISDKDefaultTransactionTheme);
            }
        }
    }

    /**
     * Installs the app's theme for this run when no theme is stored; a stored choice (setTheme)
     * is loaded instead.
     */
    public void init(ThemeConfig config, Context context) {
        // Only checks that the stored value is non-empty, without decoding it; a stored record
        // that loadTheme later rejects still keeps config from being installed.
        if (PreferencesManager.getInstance(context).getString("uisdk_config:theme").isEmpty()) {
            themeConfig = config;
        }
    }

    /**
     * Sets the in-memory theme and persists it at once, so it survives restarts and takes
     * precedence over init.
     */
    public void setTheme(ThemeConfig config, Context context) {
        themeConfig = config;
        PreferencesManager.getInstance(context).putString("uisdk_config:theme", ThemeConfig.serialize(context,themeConfig));
    }

    /**
     * Returns a new one-entry list holding the same built-in styles that loadTheme falls back to.
     */
    public List<ThemeConfig> getDefaultThemes() {
        ArrayList<ThemeConfig> list = new ArrayList<>();
        list.add(new ThemeConfig("Default", "Default",
                StyleIds.UISDKDefaultMainTheme,
                StyleIds.UISDKDefaultThemeWithWhiteBackground,
                StyleIds.UISDKDefaultTransactionTheme
        ));
        return list;
    }
}
