/*
 * Renders SettingsItem rows in an AdapterView, showing only each item's title. Items can be built
 * from plain strings by SettingsItemFactory and are handed to one of the constructors together
 * with optional all-caps and bold styling; getView then inflates or recycles a row and fills its
 * title text. The styling flags are fixed for the adapter's lifetime.
 */
package com.obmelia.uisdk.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class UISDKSettingsAdapter extends ArrayAdapter<SettingsItem> {

    public static final SettingsItemFactory FACTORY = new SettingsItemFactory();

    public final Activity activity;
    public final List<SettingsItem> items;
    public final boolean allCaps;
    public final boolean bold;

    /**
     * Two-argument form: both styling flags default to false.
     */
    public UISDKSettingsAdapter(@NotNull Activity context, @NotNull List<SettingsItem> itemname) {
        super(context, LayoutIds.uisdk_row_settings, itemname);
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        } else if (itemname == null) {
            Intrinsics.checkNotNullParameter(null, "itemname");
            throw null;
        } else {
            this.activity = context;
            this.items = itemname;
            this.allCaps = false;
            this.bold = false;
        }
    }

    public UISDKSettingsAdapter(@NotNull Activity activity, @NotNull List<SettingsItem> items, boolean allCaps, boolean bold) {
        super(activity, LayoutIds.uisdk_row_settings, items);
        if (activity == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        } else if (items == null) {
            Intrinsics.checkNotNullParameter(null, "items");
            throw null;
        } else {
            this.activity = activity;
            this.items = items;
            this.allCaps = allCaps;
            this.bold = bold;
        }
    }

    @Override
    public final View getView(int position, @Nullable View view, @Nullable ViewGroup parent) {
        if (parent == null) {
            Intrinsics.checkNotNullParameter(null, "parent");
            throw null;
        }
        final LayoutInflater layoutinflater = this.activity.getLayoutInflater();
        Intrinsics.checkExpressionValueIsNotNull(layoutinflater, "context.layoutInflater");
        // A recycled row is reused as is; otherwise the row layout is inflated with attachToRoot
        // false, since the list itself adds the returned view to parent.
        if (view == null) {
            view = layoutinflater.inflate(LayoutIds.uisdk_row_settings, parent, false);
        }
        if (view != null) {
            TextView textview = (TextView) view.findViewById(ResourceIds.item1);
            Intrinsics.checkExpressionValueIsNotNull(textview, "txtTitle");
            // All-caps is set on every bind, so a recycled row never keeps an older setting; bold
            // is applied only when enabled and keeps the current typeface family.
            textview.setAllCaps(this.allCaps);
            if (this.bold) {
                Typeface typeface = textview.getTypeface();
                textview.setTypeface(typeface, Typeface.BOLD);
            }
            // position indexes items directly, so it must lie within the list's bounds.
            textview.setText(this.items.get(position).title);
            return view;
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public static final class SettingsItemFactory {
        @NotNull
        public static ArrayList<SettingsItem> fromStrings(@NotNull String[] stringItems) {
            if (stringItems == null) {
                Intrinsics.checkNotNullParameter(null, "stringItems");
                throw null;
            }

            ArrayList<SettingsItem> items = new ArrayList();
            for (String item : stringItems) {
                items.add(new SettingsItem(item, -1));
            }
            return items;
        }

        public SettingsItemFactory() {
        }
    }
}
