/*
 * Turns a TextView into a 60-second resend countdown. start disables the view and shows the
 * remaining seconds every second. stop, or the end of the countdown, restores the text saved at
 * construction and re-enables the view.
 */
package com.valtavo.msdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时按钮，倒计时期间按钮不可点击
 */
public class XSTimerUtils {
    private CountDownTimer timer;
    private TextView mTv;
    private long millis = 60000l;
    private String defStr;

    public XSTimerUtils(TextView mTv) {
        this.mTv = mTv;
        this.defStr = this.mTv.getText().toString();
    }

    public void start() {
        // Calls made while a countdown runs are ignored, since only timeClear resets timer to
        // null.
        if(timer == null) {
            timer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    millis = millisUntilFinished;
                    // Integer division truncates, so 45500 ms shows 45.
                    mTv.setText(millisUntilFinished / 1000 + "秒后重发");
                }

                @Override
                public void onFinish() {
                    timeClear();
                }
            };
            timer.start();
            mTv.setEnabled(false);
        }
    }

    public void stop() {
        if(timer == null) return;
        timer.cancel();
        timeClear();
    }

    private void timeClear() {
        if(mTv != null) {
            mTv.setEnabled(true);
            mTv.setText(defStr);
        }
        millis = 60000l;
        timer = null;
    }
}
