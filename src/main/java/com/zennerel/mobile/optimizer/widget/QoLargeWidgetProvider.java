/*
 * On each update it starts QoLargeWidgetService and passes the ids to refresh as the
 * EXTRA_APPWIDGET_IDS extra. All view work is left to that service, and appWidgetManager is never
 * used.
 */
package com.zennerel.mobile.optimizer.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each update of the widget_qo_large widgets to QoLargeWidgetService.
 */
public class QoLargeWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, QoLargeWidgetService.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds));
	}
}
