/*
 * Application subclass that schedules a repeating wake-up alarm at startup and cancels it on
 * termination; each alarm starts StatusService. It also builds a single shared Google Analytics
 * tracker on first request and returns that same tracker afterwards.
 */
package com.zennerel.mobile.optimizer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zennerel.mobile.optimizer.widget.StatusService;

import java.util.Calendar;

public class Optimizer extends Application {
    /**
     * Alarm period in milliseconds, so 2000 asks for a delivery about every two seconds;
     * setInexactRepeating lets the system shift or batch deliveries.
     */
    public static final int REPEAT_INTERVAL = 2000;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this service with request
        // code 0, so the alarm set below and the cancel in onTerminate both refer to this one
        // instance.
        pendingIntent = PendingIntent.getService(this, 0, new Intent(this, StatusService.class), PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with the current wall-clock time as the trigger makes the first delivery due
        // at once, waking the device if it is asleep.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), REPEAT_INTERVAL, pendingIntent);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        alarmManager.cancel(pendingIntent);
    }

    /**
     * synchronized so two threads calling it for the first time cannot each create a tracker;
     * every later call returns the cached one.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Hits are held locally and sent in batches every 15 seconds.
            analytics.setLocalDispatchPeriod(15);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
