/*
 * Kills running processes when the widgets' clear-button broadcast arrives, then shows a toast
 * with how many were killed. It asks Utils.getProcesses for the current processes with an empty
 * protected set. For each entry that isCheckable reports and that is not this app's own package
 * name, it calls killBackgroundProcesses and killProcess.
 */
package com.zennerel.mobile.optimizer.widget;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zennerel.mobile.optimizer.R;
import com.zennerel.mobile.optimizer.tools.Proces;
import com.zennerel.mobile.optimizer.tools.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QoClearReceiver extends BroadcastReceiver {

	/**
	 * With an empty protected set, getProcesses passes true as the checkable argument for every
	 * process.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Set Processes list
		Set<String> protectedProcesses = new HashSet<String>();
		// Get activity manager
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Get utils
		final Utils utils = new Utils();
		// Get processes
		List<Proces> processes = utils.getProcesses(
				activityManager, protectedProcesses);
		int count = processes.size();
		// The toast, shown after the loop, counts the processes that were killed.
		int killed = 0;
		Proces process;
		String name;
		int pid;
		for (int i = 0; i < count; i++) {
			process = processes.get(i);
			name = process.getName();
			pid = process.getPid();
			// Skipping this app's own name keeps the receiver from killing its own process in the
			// middle of the loop.
			if (process.isCheckable()
					&& !name.equals("com.zennerel.mobile.optimizer")) {
				// killBackgroundProcesses gets the process name here, which equals the package
				// name only for an app's default process.
				activityManager.killBackgroundProcesses(name);
				// killProcess is sent five times to the same pid.
				for (int j = 0; j < 5; j++) {
					android.os.Process.killProcess(pid);
				}
				killed++;
			}
		}
		Toast.makeText(
				context,
				context.getString(R.string.task_button_optimize_toast,
						killed), Toast.LENGTH_LONG).show();
	}

}
