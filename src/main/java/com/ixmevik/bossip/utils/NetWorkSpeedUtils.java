/*
 * Samples the device's received-byte counter once a second and posts the resulting download rate
 * to a caller-supplied Handler. start records a baseline of received kilobytes and a timestamp,
 * then schedules a TimerTask on a background Timer that calls showNetSpeed every 1000 ms. Each
 * call computes KB per second since the previous sample, replaces the baseline and sends a message
 * with what 100. stop cancels the task and the Timer so a later start builds fresh ones.
 * formatSpeed and formatDuration are static text helpers that do not touch the sampling state.
 */
package com.ixmevik.bossip.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用以显示下载速度
 */
public class NetWorkSpeedUtils {
    public Context context;
    /**
     * Baseline pair written by start and by every showNetSpeed; the next sample's rate is measured
     * against it.
     */
    public long lastTotalRxBytes = 0;
    public long lastTimeStamp = 0;

    public Handler handler;

    public Timer timer;
    public TimerTask timerTask;

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    /**
     * Input is KB/s. Example: 1536 gives 1 and (512 * 10 / 1024) = 5, so "1.5m/s"; 1024 and below stay
     * "kb/s".
     */
    public static String formatSpeed(long speed) {
        if (speed > 1024) {
            long speedM =  speed / 1024;
            long speedK = (speed - speedM*1024) * 10 / 1024;
            return speedM + "." + speedK + "m/s";
        } else {
            return speed + "kb/s";
        }
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(long deltaTime) {
        // Input is in seconds. For example, 7200 gives "2小时". Exactly 3600 fails the first test
        // and gives "60分钟", and exactly 60 gives "60秒".
        if (deltaTime > 3600) {
            int hour = (int)deltaTime / 3600;
            return hour + "小时";
        } else if (deltaTime > 60) {
            int min = (int)deltaTime / 60;
            return min + "分钟";
        } else {
            return deltaTime + "秒";
        }

    }

    /**
     * Returns the device-wide received total in whole KB (integer division by 1024), or 0 when the
     * per-uid counter for this app reports UNSUPPORTED.
     */
    public final long getTotalRxBytesKB() {
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 :
                (TrafficStats.getTotalRxBytes()/1024);
    }

    public final void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytesKB();
        long nowTimeStamp = System.currentTimeMillis();
        // The KB delta times 1000, divided by the elapsed milliseconds, gives KB/s. For example,
        // 300 KB over 1500 ms gives 200.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        long speed2 = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 % (nowTimeStamp - lastTimeStamp));//毫秒转换

        // The baseline is replaced so that the next tick measures only the following interval.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message message = handler.obtainMessage();
        message.what = 100;
        // obj is a boxed Long holding the rate multiplied by 100, so 200 KB/s arrives as 20000.
        message.obj = speed * 100;

        // This runs on the Timer thread; the Handler delivers the message on its own looper's
        // thread.
        handler.sendMessage(message);
    }

    public void start() {
        lastTotalRxBytes = getTotalRxBytesKB();
        lastTimeStamp = System.currentTimeMillis();
        // The Timer is reused across restarts, and any earlier task is cancelled so only one task
        // keeps sampling.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        };
        // The first sample runs one second after start, so the first interval is roughly one
        // second long.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            // A cancelled Timer cannot schedule again. Nulling it lets the next start create a new
            // one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
