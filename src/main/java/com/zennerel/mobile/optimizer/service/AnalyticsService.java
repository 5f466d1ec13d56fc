/*
 * Holds one static analytics Tracker from the application and sends screen-view and event hits
 * through it. init must run before hitScreen or hitAction, because both use the field without a
 * null check.
 */
package com.zennerel.mobile.optimizer.service;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zennerel.mobile.optimizer.Constant;
import com.zennerel.mobile.optimizer.Optimizer;

public class AnalyticsService {
	private static Tracker tracker;

	public static void init(Activity activity) {
		// Only the first call fetches the tracker; later calls keep it.
		if (AnalyticsService.tracker == null) {

			Optimizer application = (Optimizer) activity.getApplication();
			AnalyticsService.tracker = application.getDefaultTracker();
		}
	}

	public static void hitScreen(String name) {
		tracker.setScreenName(name);

		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void hitAction(String actionName) {
		// Each hit is an event filed under the Constant.ACTION category, with the given action
		// name.
		tracker.send(new HitBuilders.EventBuilder().setCategory(Constant.ACTION)
				.setAction(actionName).build());
	}
}
