/*
 * Immutable pair of a display title and an integer value for one settings list row.
 */
package com.obmelia.uisdk.settings;

public final class SettingsItem {

    public final String title;
    public final int value;

    public SettingsItem(final String title, final int value) {
        this.title = title;
        this.value = value;
    }

}
