// Replacement for the night-mode library's entry point (com.asha.nightowllib.NightOwl), which no
// registry serves. Views whose layout sets app:night_background get it in night mode and their own
// background back in day mode. The attributes are read through the app's R, as the library's own
// R (src/main) holds attribute ids that this build's aapt cannot give.
package com.asha.nightowllib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.asha.nightowllib.paint.IOwlPaint;
import com.asha.nightowllib.paint.imps.BackgroundPaint;
import com.solnovex.hdmxplayer.R;

public class NightOwl {

    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final IOwlPaint BACKGROUND = new BackgroundPaint();
    private static int mode = 0;

    /** Called before super.onCreate: views inflated into the activity from then on keep their night values. */
    public static void owlBeforeCreate(final Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (inflater.getFactory() != null) return;
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = null;
                if (activity instanceof AppCompatActivity) {
                    view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
                }
                if (view == null) view = createView(name, context, attrs);
                if (view != null) setup(view, context, attrs);
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    public static void owlAfterCreate(Activity activity) {
        paint(activity.getWindow().getDecorView());
    }

    public static void owlResume(Activity activity) {
        paint(activity.getWindow().getDecorView());
    }

    /** Switches between day and night and repaints the activity. */
    public static void owlNewDress(Activity activity) {
        mode = 1 - mode;
        paint(activity.getWindow().getDecorView());
    }

    /** 0 day, 1 night. */
    public static int owlCurrentMode() {
        return mode;
    }

    private static View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (name.indexOf('.') != -1) {
            try {
                return inflater.createView(name, null, attrs);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        for (String prefix : PREFIXES) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }

    private static void setup(View view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NightOwl_View);
        if (a.hasValue(R.styleable.NightOwl_View_night_background)) {
            Object[] values = BACKGROUND.setup(view, a, R.styleable.NightOwl_View_night_background);
            view.setTag(R.id.night_owl_background, values);
            if (mode == 1) BACKGROUND.draw(view, values[1]);
        }
        a.recycle();
    }

    private static void paint(View view) {
        Object[] values = (Object[]) view.getTag(R.id.night_owl_background);
        if (values != null) BACKGROUND.draw(view, values[mode]);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) paint(group.getChildAt(i));
        }
    }
}
