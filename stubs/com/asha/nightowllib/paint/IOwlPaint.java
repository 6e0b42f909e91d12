// Replacement for the night-mode library's paint interface (com.asha.nightowllib), which no
// registry serves. BackgroundPaint in src/main implements it.
package com.asha.nightowllib.paint;

import android.content.res.TypedArray;
import android.view.View;

public interface IOwlPaint {

    /** Paints value, one of the entries setup returned, onto the view. */
    void draw(View view, Object value);

    /** Returns the view's day value at index 0 and its night value, read from a at attrIndex, at 1. */
    Object[] setup(View view, TypedArray a, int attrIndex);
}
