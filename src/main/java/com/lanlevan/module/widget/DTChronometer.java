/*
 * TextView that shows whole seconds counting up or down from an initial time in milliseconds.
 * start records the boot clock and posts a tick each second; every tick derives the time from that
 * start, so late ticks add no drift. When the limit is reached, the text is pinned to it, ticking
 * stops and OnTimeEndCallback fires.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 计时按钮, 每秒刷新显示的秒数
 * <p>
 * init(time) 设置起始时间(毫秒); setTimeAddMode(false) 为倒计时, 到达 setMaxTime 设置的时间时回调
 * OnTimeEndCallback; 正计时时到达最大时间回调(最大时间为 0 表示不限)
 */
public class DTChronometer extends TextView {

    private static final long TICK = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long initTime;
    private long maxTime;
    private boolean timeAddMode = true;
    private long startRealtime;
    private boolean running;
    private OnTimeEndCallback onTimeEndCallback;

    public interface OnTimeEndCallback {
        void onTimeEnd(DTChronometer chronometer);
    }

    public DTChronometer(Context context) {
        super(context);
    }

    public DTChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeEndCallback(OnTimeEndCallback onTimeEndCallback) {
        this.onTimeEndCallback = onTimeEndCallback;
    }

    public void init(long time) {
        this.initTime = time;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * true 正计时, false 倒计时
     */
    public void setTimeAddMode(boolean timeAddMode) {
        this.timeAddMode = timeAddMode;
    }

    public void start() {
        // Calling stop first clears any queued tick, so a restart never leaves two tick chains
        // running.
        stop();
        running = true;
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the count.
        startRealtime = SystemClock.elapsedRealtime();
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    private long currentTime() {
        long elapsed = SystemClock.elapsedRealtime() - startRealtime;
        return timeAddMode ? initTime + elapsed : initTime - elapsed;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long time = currentTime();
            // When counting up, a maxTime of 0 means no limit; when counting down, the end is at
            // or below maxTime, which is 0 unless set.
            boolean end = timeAddMode ? (maxTime > 0 && time >= maxTime) : time <= maxTime;
            if (end) {
                time = maxTime;
            }
            // Rounds up to whole seconds: 6800 ms shows 7s, exactly 7000 ms shows 7s, and 0 shows
            // 0s.
            setText((time + 999) / 1000 + "s");
            if (end) {
                stop();
                if (onTimeEndCallback != null) {
                    onTimeEndCallback.onTimeEnd(DTChronometer.this);
                }
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so the main-thread Handler stops posting to a detached view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
