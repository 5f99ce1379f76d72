/*
 * Writes pixel sizes, and optionally margins, into a view's existing LayoutParams through a lazily
 * created singleton, then reapplies them so the view lays out again.
 */
package com.fensabex.teen.patti.flush.king.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Applies sizes and margins, already scaled by the caller, to a view's existing layout params.
 * -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
 */
public class LayoutScaler {

    public final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    private static LayoutScaler instance;

    public static LayoutScaler getInstance() {
        if (instance == null)
            instance = new LayoutScaler();
        return instance;
    }

    public void setSize(View view, int width, int height) {
        // The view must already have layout params, or params is null and the next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        // setLayoutParams is called even though the same object was changed, because that call is
        // what requests a new layout.
        view.setLayoutParams(params);
    }

    public void setSizeWithMargins(View view, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        // Margins are applied only when the params support them; otherwise only the size changes.
        if (params instanceof ViewGroup.MarginLayoutParams)
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
