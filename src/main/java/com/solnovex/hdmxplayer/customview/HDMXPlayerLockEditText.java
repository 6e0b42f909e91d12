/*
 * An EditText that caps input with a length filter. A text watcher clears the red state and hands
 * the full PIN to the registered listener. setError swaps the text color and underline tint
 * between red and the colors captured when the view was built.
 */
package com.solnovex.hdmxplayer.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The PIN field: takes at most PIN_LENGTH characters and tells its listener once that many are
 * typed. setError(true) turns the text and underline red until the next character is typed.
 */
public class HDMXPlayerLockEditText extends AppCompatEditText {

    /**
     * This drives both the input cap and the completion check, so changing it changes both.
     */
    private static final int PIN_LENGTH = 4;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    private OnPinEnteredListener pinListener;
    /**
     * Captured in init before any error is applied, so setError(false) can restore the theme's
     * colors.
     */
    private ColorStateList normalTextColors;
    private boolean error;

    public HDMXPlayerLockEditText(Context context) {
        super(context);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        normalTextColors = getTextColors();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves text clears the red state, for example typing the first
                // digit after a wrong PIN. Deleting down to empty keeps it red.
                if (error && s.length() > 0) {
                    setError(false);
                }
                // Fires every time the length lands on 4, including after the last digit is edited
                // again. The listener receives the live Editable.
                if (s.length() == PIN_LENGTH && pinListener != null) {
                    pinListener.onPinEntered(s);
                }
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        pinListener = listener;
    }

    public void setError(boolean error) {
        this.error = error;
        setTextColor(error ? ColorStateList.valueOf(Color.RED) : normalTextColors);
        // A null tint restores the background's default tint.
        setSupportBackgroundTintList(error ? ColorStateList.valueOf(Color.RED) : null);
    }
}
