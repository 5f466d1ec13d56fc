/*
 * Lists running processes in a ListFragment and lets the user stop them. An AsyncTaskLoader fills
 * the list by calling the adapter's getAll off the main thread. The menu toggles selection of all
 * rows or stops every checked row. Tapping a row opens a dialog with its pid, name and importance
 * and a stop button. After a stop, initAdapter hides the list and forces the loader to run again,
 * and onLoadFinished swaps in the new list. The adapter stays null until onActivityCreated calls
 * initAdapter.
 */
package com.zennerel.mobile.optimizer.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerel.mobile.optimizer.Constant;
import com.zennerel.mobile.optimizer.R;
import com.zennerel.mobile.optimizer.adapter.TaskManagerAdapter;
import com.zennerel.mobile.optimizer.service.AnalyticsService;
import com.zennerel.mobile.optimizer.tools.Proces;

import java.util.ArrayList;
import java.util.List;

public class TaskManagerFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Proces>> {
	private TaskManagerAdapter adapter;
	/**
	 * Starts false and flips on each select-all tap, so the first tap selects every row, the next
	 * clears them, and so on.
	 */
	private boolean checkState;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// Give some text to display if there is no data.
		setEmptyText(getResources().getString(R.string.no_cache));

		initAdapter();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main_task_cache, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu_select_all:
			AnalyticsService.hitAction(Constant.ACTION_PROCESSES_SELECT_ALL);
			checkState = !checkState;
			adapter.selectAll(checkState);
			return true;
		case R.id.action_menu_close_selected:
			AnalyticsService.hitAction(Constant.ACTION_PROCESSES_STOP);
			ActivityManager am = (ActivityManager) getActivity()
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Read before any row is removed, so the toast reports the checked count, not the
			// number of processes that actually exited.
			int count = adapter.getSelectedCount();
			// The rows' own items carry the check marks; getAll would list the processes anew.
			List<Proces> processes = new ArrayList<>();
			for (int i = 0; i < adapter.getCount(); i++)
				processes.add(adapter.getItem(i));
			// Iterates a separate list because adapter.remove inside the loop would shift the
			// positions that adapter.getItem reads.
			for (Proces p : processes) {
				if (!p.isChecked()) {
					continue;
				}

				am.killBackgroundProcesses(p.getName());
				android.os.Process.killProcess(p.getPid());
				android.os.Process.killProcess(p.getPid());
				android.os.Process.killProcess(p.getPid());
				android.os.Process.killProcess(p.getPid());
				android.os.Process.killProcess(p.getPid());

				// Drops the row at once; the reload started by initAdapter then replaces the whole
				// list.
				adapter.remove(p);
			}

			Toast.makeText(getActivity(), count + " selected applications ended", Toast.LENGTH_LONG)
					.show();

			// Loader id 0 already exists after the first call, so initLoader returns that loader
			// and forceLoad makes it run again.
			initAdapter();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Final so the dialog's stop listener can still use this process after onListItemClick
		// returns.
		final Proces p = (Proces) getListAdapter().getItem(position);

		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptsView = li.inflate(R.layout.task_manager_detail, null);

		TextView pid = (TextView) promptsView.findViewById(R.id.textViewTaskPid);
		pid.setText(String.valueOf(p.getPid()));

		TextView name = (TextView) promptsView.findViewById(R.id.textViewTaskName);
		name.setText(p.getName());

		TextView importance = (TextView) promptsView.findViewById(R.id.textViewTaskImportance);
		importance.setText(getImportance(p.getPriority()));
		// use the process detail view as the layout of the alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(R.string.process_detail);
		alertDialogBuilder.setView(promptsView).setPositiveButton(R.string.btn_stop,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ActivityManager am = (ActivityManager) getActivity().getSystemService(
								Context.ACTIVITY_SERVICE);
						// Same stop sequence as the menu's close-selected action, applied to this
						// one process.
						am.killBackgroundProcesses(p.getName());
						android.os.Process.killProcess(p.getPid());
						android.os.Process.killProcess(p.getPid());
						android.os.Process.killProcess(p.getPid());
						android.os.Process.killProcess(p.getPid());
						android.os.Process.killProcess(p.getPid());

						adapter.remove(p);

						// Reloads the list after the removal, as the menu path does.
						initAdapter();
						Toast.makeText(getActivity(), "1 selected applications ended",
								Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	@Override
	public Loader<List<Proces>> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<List<Proces>>(getActivity()) {
			@Override
			public List<Proces> loadInBackground() {
				// Runs on the loader's worker thread, so getAll must not touch views.
				return adapter.getAll();
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<List<Proces>> loader, List<Proces> data) {
		// Clearing first replaces the contents rather than appending to them.
		adapter.clear();
		adapter.addAll(data);

		// Animates the list in only while the fragment is resumed; otherwise it shows the list
		// without animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Left empty, so the adapter keeps its last rows when the loader is reset.
	 */
	@Override
	public void onLoaderReset(Loader<List<Proces>> loader) {
	}

	private void initAdapter() {
		if (adapter == null) {
			adapter = new TaskManagerAdapter(getActivity());
		}
		setListAdapter(adapter);
		// Hides the list and shows the progress indicator until onLoadFinished shows it again.
		setListShown(false);

		getLoaderManager().initLoader(0, null, this).forceLoad();
	}

	/**
	 * Maps a RunningAppProcessInfo importance constant to its label; IMPORTANCE_SERVICE gives
	 * "SERVICE", and any value not listed gives "UNKNOWN".
	 */
	private String getImportance(int importance) {
		String importanceString = "UNKNOWN";
		switch (importance) {
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
			importanceString = "BACKGROUND";
			break;
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
			importanceString = "FOREGROUND";
			break;
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
			importanceString = "PERCEPTIBLE";
			break;
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
			importanceString = "SERVICE";
			break;
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
			importanceString = "VISIBLE";
			break;
		case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
			importanceString = "EMPTY";
			break;
		default:
			break;
		}

		return importanceString;
	}
}
