package com.google.android.gms.internal.measurement;

import android.widget.LinearLayout;

/**
 * View binding of widget_provider_configure: the root layout, add_button (l) and appwidget_text (m).
 */
public final class Y0_2 {
    public final LinearLayout root;
    public final Object l;
    public final Object m;

    public Y0_2(LinearLayout root, Object l, Object m) {
        this.root = root;
        this.l = l;
        this.m = m;
    }
}
