/*
 * Refreshes every medium quick-optimizer widget whose id arrives in EXTRA_APPWIDGET_IDS. Each
 * widget gets rounded CPU and RAM percentages as text, with no progress bars, and a clear button
 * that broadcasts to QoClearReceiver. The service then stops itself after pushing the views.
 */
package com.zennerel.mobile.optimizer.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.zennerel.mobile.optimizer.R;

/**
 * Widget_qo_medium manager
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class QoMediumWidgetService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        // Get widget_qo_medium view
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.widget_qo_medium);

        // Get widget ids
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        // Get status
        int[] statusCpu;
        int[] statusRam;

        // The starting intent must carry the ids extra, since a null array makes this loop throw;
        // each pass re-samples CPU, blocking at least 360 ms.
        for (int appWidgetId : appWidgetIds) {
            // Set cpu
            statusCpu = ServiceUtils.getStatusCpu();
            // Slot 1 is the rounded whole percent.
            remoteViews.setTextViewText(R.id.text_task_cpu,
                    getString(R.string.task_percentage, statusCpu[1]));
            // Set Ram
            statusRam = ServiceUtils.getStatusRam();
            remoteViews.setTextViewText(R.id.text_task_ram, 
                    getString(R.string.task_percentage, statusRam[1]));
            // Tap action: clear process button
            Intent clearIntent = new Intent(this, QoClearReceiver.class);
            // Request code 0 plus FLAG_UPDATE_CURRENT gives all widgets one shared PendingIntent,
            // so the tap behaves the same on each.
            PendingIntent clearPendingIntent = PendingIntent.getBroadcast(
                    this, 0, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.task_clear, clearPendingIntent);

            // Push update for this widget to the home screen
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(appWidgetId,
                    remoteViews);
        }

        // Stopping right after the updates keeps the service alive only for the length of one
        // refresh.
        stopSelf();

        super.onStart(intent, startId);
    }

}
