/*
 * Extends LinearLayout with a slot for an AbsListView set through setAbsListView; all three
 * constructors pass straight to LinearLayout.
 */
package com.velnedor.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class LinearLayoutAbsListView extends LinearLayout {
    /**
     * Null until setAbsListView is called; each call replaces it.
     */
    AbsListView absListView;

    public LinearLayoutAbsListView(Context context) {
        super(context);
    }

    public LinearLayoutAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutAbsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAbsListView(AbsListView absListView) {
        this.absListView = absListView;
    }

}
