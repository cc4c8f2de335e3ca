package com.cylerel.molinks.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get SMS code" button. startCountDownTimer disables it and shows the seconds left ("59s");
 * at the end, or on cancelCountDownTimer, the original text comes back and it is enabled again.
 */
public class TimeText extends TextView {
    private static final long COUNT_DOWN_MS = 60 * 1000;

    private CountDownTimer timer;
    private CharSequence originalText;

    public TimeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void startCountDownTimer() {
        originalText = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(Math.round(millisUntilFinished / 1000f) + "s");
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
        timer.start();
    }

    public void cancelCountDownTimer() {
        if (timer != null) {
            timer.cancel();
            restore();
        }
    }

    private void restore() {
        timer = null;
        setText(originalText);
        setEnabled(true);
    }
}
