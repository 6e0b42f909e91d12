/*
 * Switches a view's background between skins. setup returns two drawables: the view's current
 * background and the drawable the typed array holds at attrId. draw installs whichever drawable it
 * is given, using setBackground on API 16 and above and the deprecated setBackgroundDrawable below
 * that.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.asha.nightowllib.paint.IOwlPaint;

public class BackgroundPaint implements IOwlPaint {

    @Override
    public void draw(View view, Object obj) {
        // obj must be a Drawable or this cast throws. A null obj removes the view's background.
        Drawable backgroundDrawable = (Drawable) obj;
        setBackgroundCompact(view, backgroundDrawable);
    }

    @Override
    public Object[] setup(View view, TypedArray typedArray, int attrId) {
        // Order matters: index 0 is the background the view had when setup ran, and index 1 is the
        // themed drawable from the typed array.
        return new Drawable[]{
                // original background,
                view.getBackground(),

                // skinnable background
                typedArray.getDrawable(attrId)
        };
    }

    /*
     * sdkLevel16 API set background
     */
    private void setBackgroundCompact(View view, Drawable backgroundDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(backgroundDrawable);
        } else {
            setBackgroundPrev15(view, backgroundDrawable);
        }
    }

    /*
     * prev sdkLevel-15, API set backGround
     */
    @SuppressWarnings("deprecation")
    private void setBackgroundPrev15(View view, Drawable backgroundDrawable) {
        view.setBackgroundDrawable(backgroundDrawable);
    }
}
