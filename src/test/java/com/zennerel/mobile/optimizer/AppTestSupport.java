/*
 * Helpers the Robolectric tests share. One fakes the process list that the ActivityManager
 * reports. One finds a pager fragment by the tag FragmentPagerAdapter gives it. One polls a
 * ListFragment until its background load has settled. Tests call runProcesses before building the
 * activity or pressing a button, so that the next load sees the faked list.
 */
package com.zennerel.mobile.optimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the tests: running processes to list, and waiting for a screen's loader. */
public final class AppTestSupport {
    /**
     * The app's own package name; the tests expect the process with this name never to be killed
     * by an optimize.
     */
    public static final String OWN = "com.zennerel.mobile.optimizer";

    private AppTestSupport() {
    }

    /** Makes getRunningAppProcesses list the names given, with pids 1, 2, 3... in that order. */
    public static void runProcesses(String... names) {
        List<RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Each process's package list holds just its own name, and its pid is its index plus
            // one.
            RunningAppProcessInfo info = new RunningAppProcessInfo(names[i], i + 1, new String[] {names[i]});
            // Every process is marked FOREGROUND, which the Processes detail dialog then shows as
            // its importance.
            info.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            list.add(info);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Each call sets the whole list, so a later call that leaves out a name makes that process
        // appear to have ended.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    /** The pager's fragment at that position, as FragmentPagerAdapter tags it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(FragmentActivity activity, int position) {
        // Null until the adapter has created that page. The unchecked cast means a fragment of the
        // wrong type only fails at the caller's use.
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /**
     * The loaders run on real threads: idles the main looper until the screen shows its list again
     * (it hides it while loading) with that many rows.
     */
    static void awaitRows(ListFragment fragment, int rows) throws InterruptedException {
        // Gives up quietly after 10 s, so a screen that never settles shows up as the caller's
        // next assertion failing, not as a hang.
        long deadline = System.currentTimeMillis() + 10000;
        do {
            // The sleep gives loader threads time to finish; idle then runs the callbacks they
            // posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((((View) fragment.getListView().getParent()).getVisibility() != View.VISIBLE
                || fragment.getListAdapter().getCount() != rows) && System.currentTimeMillis() < deadline);
    }
}
