/*
 * Shows CPU, SD, RAM and ROM usage as two-digit percentages, progress bars and amount text, and
 * offers a button that stops background processes. onCreateView builds the views, wires the button
 * and runs the first refresh at once. The refresh Runnable reposts itself on a Handler; onStart
 * and onStop start and end that loop. The lifecycle calls onCreateView before onStart, and it
 * must, because onCreateView creates the handler and runnable. The button gets the running
 * processes from utils, stops each checkable one except the app's own package, and shows the count
 * in a toast.
 */
package com.zennerel.mobile.optimizer.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerel.mobile.optimizer.Constant;
import com.zennerel.mobile.optimizer.Optimizer;
import com.zennerel.mobile.optimizer.R;
import com.zennerel.mobile.optimizer.service.AnalyticsService;
import com.zennerel.mobile.optimizer.tools.Proces;
import com.zennerel.mobile.optimizer.tools.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class DeviceInfoFragment extends Fragment {
	/**
	 * Static, so every instance of this fragment shares one Utils object.
	 */
	private static final Utils utils = new Utils();
	/**
	 * Null until onCreateView runs; onStart and onStop use it without a null check.
	 */
	private Handler handler = null;
	private Runnable refreshRunnable = null;
	/**
	 * Taken from getActivity in onCreateView and read later by the click listener, so it holds the
	 * activity the view was built for.
	 */
	private Context ctx = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ctx = getActivity();

		View v = inflater.inflate(R.layout.device_info_fragment, container,
				false);

		Button buttonOptimize = (Button) v.findViewById(R.id.buttonOptimize);
		buttonOptimize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsService.hitAction(Constant.ACTION_OPTIMIZE);

				// Counts the processes the kill calls were made for, not confirmed exits; if 5
				// processes come back and 2 are not checkable, the toast shows 3.
				int count = 0;
				// Starts empty and is not filled here before it goes to getProcesses.
				HashSet<String> protectedProcesses = new HashSet<String>();
				ActivityManager am = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				ArrayList<Proces> activeProcesses = utils.getProcesses(am,
						protectedProcesses);
				for (int i = 0; i < activeProcesses.size(); i++) {
					Proces process = activeProcesses.get(i);
					String processName = process.getName();
					boolean checkable = process.isCheckable();

					int pid = process.getPid();
					// Skips processes whose isCheckable is false, and the app's own package so
					// this loop never stops the optimizer itself.
					if (!checkable || processName.equals("com.zennerel.mobile.optimizer")) {
						continue;
					}
					// Asks the system to end the named background processes, then sends the kill
					// signal to the pid directly.
					am.killBackgroundProcesses(processName);
					android.os.Process.killProcess(pid);
					android.os.Process.killProcess(pid);
					android.os.Process.killProcess(pid);
					android.os.Process.killProcess(pid);
					android.os.Process.killProcess(pid);
					count++;
				}

				Toast.makeText(
						ctx,
						ctx.getString(R.string.task_button_optimize_toast,
								count), Toast.LENGTH_LONG).show();
			}
		});

		final TextView textViewCpuUsingPercentage = (TextView) v
				.findViewById(R.id.textViewCpuUsingPercentage);

		final TextView textViewSdUsingPercentage = (TextView) v
				.findViewById(R.id.textViewSdUsingPercentage);
		final TextView textViewRamUsingPercentage = (TextView) v
				.findViewById(R.id.textViewRamUsingPercentage);
		final TextView textViewRomUsingPercentage = (TextView) v
				.findViewById(R.id.textViewRomUsingPercentage);

		final TextView textViewRamUsing = (TextView) v
				.findViewById(R.id.textViewRamUsing);
		final TextView textViewRomUsing = (TextView) v
				.findViewById(R.id.textViewRomUsing);

		final ProgressBar progressBarCpuUsing = (ProgressBar) v
				.findViewById(R.id.progressBarCpuUsing);
		final ProgressBar progressBarSdUsing = (ProgressBar) v
				.findViewById(R.id.progressBarSdUsing);
		final ProgressBar progressBarRamUsing = (ProgressBar) v
				.findViewById(R.id.progressBarRamUsing);
		final ProgressBar progressBarRomUsing = (ProgressBar) v
				.findViewById(R.id.progressBarRomUsing);

		// refresh each 2 seconds
		handler = new Handler();
		refreshRunnable = new Runnable() {
			public void run() {
				final Object[] arrayCPU = utils.getCpuUsage();
				final Object[] arrayRomAndSd = utils.getSdAndRomUsage();
				final Object[] arrayRam = utils.getRAMUsage();

				// Pads single digits for display, so 7 becomes "07", 42 stays "42" and 100 stays
				// "100"; the entry must be an integer string, or parseInt throws
				// NumberFormatException.
				int cpunum = Integer.parseInt(arrayCPU[1].toString());
				textViewCpuUsingPercentage.setText(getString(
						R.string.task_percentage, (cpunum < 10 ? "0" : "")
								+ cpunum));

				int sdnum = Integer.parseInt(arrayRomAndSd[3].toString());
				textViewSdUsingPercentage.setText(getString(
						R.string.task_percentage, (sdnum < 10 ? "0" : "")
								+ sdnum));

				int ramnum = Integer.parseInt(arrayRam[2].toString());
				textViewRamUsingPercentage.setText(getString(
						R.string.task_percentage, (ramnum < 10 ? "0" : "")
								+ ramnum));

				int romnum = Integer.parseInt(arrayRomAndSd[6].toString());
				textViewRomUsingPercentage.setText(getString(
						R.string.task_percentage, (romnum < 10 ? "0" : "")
								+ romnum));

				// Progress uses separate entries from the percentage text, parsed as floats and
				// truncated toward zero, so "37.9" sets 37.
				progressBarCpuUsing.setProgress((int) Float
						.parseFloat(arrayCPU[0].toString()));
				progressBarSdUsing.setProgress((int) Float
						.parseFloat(arrayRomAndSd[2].toString()));
				progressBarRamUsing.setProgress((int) Float
						.parseFloat(arrayRam[3].toString()));
				progressBarRomUsing.setProgress((int) Float
						.parseFloat(arrayRomAndSd[7].toString()));

				// Passes index 1 before index 0 into the format string; the ROM text below passes
				// index 5 before index 4 the same way.
				textViewRamUsing.setText(getString(
						R.string.task_ram_rom_using, arrayRam[1].toString(),
						arrayRam[0].toString()));

				textViewRomUsing.setText(getString(
						R.string.task_ram_rom_using, arrayRomAndSd[5]
								.toString(), arrayRomAndSd[4].toString()));

				// Reschedules itself on the same handler; onStop removes the callback and onStart
				// posts it again.
				handler.postDelayed(this, Optimizer.REPEAT_INTERVAL);
			}
		};

		// The first run happens on the calling thread, so values show before the view is returned.
		// It also posts the next tick, which onStart's removeCallbacks then drops.
		refreshRunnable.run();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Restarts the refresh that onStop ends; removing the pending tick first keeps one loop.
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Without this the runnable would keep reposting and updating views while the fragment is
		// stopped.
		handler.removeCallbacks(refreshRunnable);
	}
}
