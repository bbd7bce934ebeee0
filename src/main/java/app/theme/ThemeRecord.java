/*
 * Gson-friendly snapshot of a ThemeConfig in which each style id is replaced by its full resource
 * name, so a stored theme can be found again by name.
 */
package app.theme;

import android.content.Context;

public class ThemeRecord {
    public final String name;
    public final String title;
    public final String mainThemeName;
    public final String transactionThemeName;
    public final String whiteBackgroundThemeName;

    public ThemeRecord(ThemeConfig theme,Context context) {
        this.title = theme.title;
        this.name = theme.name;
        // getResourceName throws Resources.NotFoundException for an id that is not a resource,
        // such as 0.
        this.mainThemeName = context.getResources().getResourceName(theme.mainThemeRes);
        this.whiteBackgroundThemeName = context.getResources().getResourceName(theme.whiteBackgroundThemeRes);
        this.transactionThemeName = context.getResources().getResourceName(theme.transactionThemeRes);
    }
}
