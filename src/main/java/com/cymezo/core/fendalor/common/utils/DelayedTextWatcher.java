/*
 * TextWatcher that reports a change only once the text has stayed unchanged for the given delay,
 * so a search runs once per pause in typing rather than on every key.
 */
package com.cymezo.core.fendalor.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class DelayedTextWatcher implements TextWatcher {

    private final long delay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendiente;

    public DelayedTextWatcher(long delay) {
        this.delay = delay;
    }

    /**
     * Runs on the main thread, delay milliseconds after the last change.
     */
    public abstract void afterTextChangedDelayed(Editable s);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        handler.removeCallbacks(pendiente);
        pendiente = new Runnable() {
            @Override
            public void run() {
                afterTextChangedDelayed(s);
            }
        };
        handler.postDelayed(pendiente, delay);
    }
}
