/*
 * Counts whole seconds elapsed from a start read off SystemClock.elapsedRealtime, which system
 * clock changes do not move, and one Runnable reposts itself every second to redraw the text.
 * startTimer resets the start and restarts that loop, and stopTimer cancels the pending repost and
 * clears the running flag.
 */
package com.syvarix.blocalevent.wowzastream.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows how long the stream has been running, as [H:]MM:SS, updated every second. Stopping keeps
 * the last time shown.
 */
public class TimerView extends TextView {

    private long mStartTime = 0;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            setText(DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - mStartTime) / 1000));
            postDelayed(this, 1000);
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void startTimer() {
        mStartTime = SystemClock.elapsedRealtime();
        mRunning = true;
        setVisibility(VISIBLE);
        // Cancels any pending tick first, so calling startTimer twice in a row does not leave two
        // loops reposting.
        removeCallbacks(mTick);
        mTick.run();
    }

    public void stopTimer() {
        removeCallbacks(mTick);
        mRunning = false;
    }
}
