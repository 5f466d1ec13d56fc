/*
 * Cache screen: a list fragment that loads installed applications through a background loader into
 * a CacheManagerAdapter and lets the user check rows and clear cache. The options menu either
 * toggles selection of every row or runs a clear for each checked row and then reloads the list.
 * Tapping a row opens a details dialog with its own clear button. clearCache takes no application
 * argument, so every call does the same thing whichever row triggered it.
 */
package com.zennerel.mobile.optimizer.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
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
import com.zennerel.mobile.optimizer.adapter.CacheManagerAdapter;
import com.zennerel.mobile.optimizer.service.AnalyticsService;
import com.zennerel.mobile.optimizer.tools.Application;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CacheManagerFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Application>> {
    private CacheManagerAdapter adapter;
    /**
     * Next state for select-all. It flips on each tap, so taps alternate between checking and
     * unchecking every row; it starts false, so the first tap checks all.
     */
    private boolean checkState;

    public CacheManagerFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables the options menu so onCreateOptionsMenu runs. initAdapter is called here because
        // the list view exists by this point.
        setHasOptionsMenu(true);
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
                AnalyticsService.hitAction(Constant.ACTION_CACHE_SELECT_ALL);
                // Toggled from its own last value, not from the rows, so after rows are checked
                // one by one a tap may uncheck everything.
                checkState = !checkState;
                adapter.selectAll(checkState);
                return true;

            case R.id.action_menu_close_selected:
                AnalyticsService.hitAction(Constant.ACTION_CACHE_CLEAR);
                // Counted before the loop, which unchecks and removes items. If three rows are
                // checked and one call fails, the toast reads "2 of 3".
                int selectedCount = adapter.getSelectedCount();
                int cleanedCount = 0;
                // The rows' own items carry the check marks; getAll would list the apps anew.
                List<Application> apps = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++)
                    apps.add(adapter.getItem(i));
                // Iterating the copy lets adapter.remove shrink the adapter without skipping
                // items.
                for (Application app : apps) {
                    if (app.isChecked()) {
                        app.setChecked(false);
                        // clearCache ignores app, so with three checked rows the same request runs
                        // three times.
                        if (clearCache())
                            cleanedCount++;
                        adapter.remove(app);
                    }
                }
                // Reloads the full list, so removed rows reappear once the loader delivers if the
                // apps are still installed.
                initAdapter();
                Toast.makeText(getActivity(), cleanedCount + " of " + selectedCount + " selected applications cleaned", Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final Application item = (Application) getListAdapter().getItem(position);
        // Inflated with a null parent because the dialog attaches the view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cache_manager_detail, null);
        TextView packageName = (TextView) view.findViewById(R.id.textViewCachePackage);
        packageName.setText(item.getPackageName());
        TextView processName = (TextView) view.findViewById(R.id.textViewCacheProcess);
        processName.setText(item.getProcessName());
        new AlertDialog.Builder(getActivity())
                .setIcon(item.getIcon())
                .setTitle(item.getName())
                .setView(view)
                .setPositiveButton(R.string.btn_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The boolean result is not used here, and the list is not reloaded after
                        // this single clear.
                        clearCache();
                    }
                })
                .setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public Loader<List<Application>> onCreateLoader(int id, Bundle args) {
        // Runs adapter.getAll off the main thread. The adapter exists by now because initAdapter
        // creates it before calling initLoader.
        return new AsyncTaskLoader<List<Application>>(getActivity()) {
            @Override
            public List<Application> loadInBackground() {
                return adapter.getAll();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<Application>> loader, List<Application> data) {
        // Replaces every row with the fresh list, so check marks on the old items are dropped.
        adapter.clear();
        adapter.addAll(data);
        // The list appears with animation only when the fragment is resumed; during start-up it
        // appears without animation.
        if (isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);
    }

    @Override
    public void onLoaderReset(Loader<List<Application>> loader) {

    }

    /**
     * Creates the adapter once and reuses it. Hiding the list shows the progress indicator until
     * onLoadFinished.
     */
    private void initAdapter() {
        if (adapter == null)
            adapter = new CacheManagerAdapter(getActivity());
        setListAdapter(adapter);
        setListShown(false);
        // Later calls with id 0 return the existing loader. forceLoad starts a new load each time,
        // since an AsyncTaskLoader does not begin loading on its own.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    // Invokes the hidden PackageManager.freeStorageAndNotify through reflection; true if the call ran.
    private boolean clearCache() {
        boolean cleared = false;
        PackageManager pm = getActivity().getPackageManager();
        // getDeclaredMethods only sees methods declared by the concrete runtime class, so the
        // search finds nothing if that class does not declare one.
        Method[] methods = pm.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals("freeStorageAndNotify")) {
                try {
                    // Long.MAX_VALUE requests as much space as can be freed, and null passes no
                    // completion observer. A failed call leaves cleared false.
                    m.invoke(pm, Long.MAX_VALUE, null);
                    cleared = true;
                } catch (Exception ex) {
                }
                // Stops at the first method with that name, whether the call succeeded or threw.
                break;
            }
        }
        return cleared;
    }
}
