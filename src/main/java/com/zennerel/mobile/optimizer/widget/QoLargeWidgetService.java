/*
 * Refreshes every large quick-optimizer widget whose id arrives in EXTRA_APPWIDGET_IDS on the
 * starting intent. For each id it sets CPU and RAM progress bars and percentage text from
 * ServiceUtils and wires the clear button to a QoClearReceiver broadcast. It then pushes the views
 * and stops itself, so no state persists between starts.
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
 * Widget_qo_large manager
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class QoLargeWidgetService extends Service {

    /**
     * Bar maximum matches the 0–100 percent scale.
     */
    private static final int MAX_PROGRESS_VALUE = 100;
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		// Get widget_qo_large view
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.widget_qo_large);

		// Get widget ids
		int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

		// Get status
		int[] statusCpu;
		int[] statusRam;

		// A missing ids extra leaves the array null and this loop throws; each pass blocks at
		// least 360 ms in getCpuUsage on the thread running onStart.
		for (int appWidgetId : appWidgetIds) {
			// Set cpu
			statusCpu = ServiceUtils.getStatusCpu();
			// Slot 0 is the truncated two-decimal percent and slot 1 the rounded one, so 49.6
			// shows a bar at 49 and the text 50.
			remoteViews.setProgressBar(R.id.task_cpu, MAX_PROGRESS_VALUE, statusCpu[0], false);
			remoteViews.setTextViewText(R.id.text_task_cpu,
					getString(R.string.task_percentage, statusCpu[1]));
			// Set Ram
			statusRam = ServiceUtils.getStatusRam();
            remoteViews.setProgressBar(R.id.task_ram, MAX_PROGRESS_VALUE, statusRam[0], false);
            remoteViews.setTextViewText(R.id.text_task_ram,
					getString(R.string.task_percentage, statusRam[1]));
			// Tap action: clear process button
			Intent clearIntent = new Intent(this, QoClearReceiver.class);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one PendingIntent.
			PendingIntent clearPendingIntent = PendingIntent.getBroadcast(
					this, 0, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.task_clear, clearPendingIntent);

			// Push update for this widget to the home screen
			AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId,
                    remoteViews);
		}

		stopSelf();

		super.onStart(intent, startId);
	}

}
