package com.melletix.k9.utility;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Counts a web-login code's lifetime down in seconds and tells its listener when it ends. */
public class CustomTimerView extends AppCompatTextView {

    public interface TimerListener {
        void onTimerFinished();
    }

    /** How long a code is shown, in seconds. */
    public static final int SECONDS = 60;

    private CountDownTimer timer;
    private TimerListener listener;

    public CustomTimerView(Context context) {
        super(context);
    }

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        setText(String.valueOf(SECONDS));
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                setText("0");
                timer = null;
                if (listener != null) {
                    listener.onTimerFinished();
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
