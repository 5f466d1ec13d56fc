/*
 * Drives the Processes and Cache pages through the real activity. It fakes running processes and
 * installed packages, switches the pager, and waits for each list to load. It then taps rows,
 * dialog buttons and menu items, and checks kills, check marks, toasts and the analytics log. Any
 * step that reloads a list is followed by awaitRows, because the loads finish on other threads.
 */
package com.zennerel.mobile.optimizer;

import static com.zennerel.mobile.optimizer.AppTestSupport.OWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennerel.mobile.optimizer.tools.Application;
import com.zennerel.mobile.optimizer.tools.Proces;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The Processes and Cache screens, as the user reaches them from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * rows is the exact count to wait for, so the caller must know how many entries the page will
     * list.
     */
    private static ListFragment show(MainActivity activity, int position, int rows) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        ListFragment screen = AppTestSupport.screen(activity, position);
        AppTestSupport.awaitRows(screen, rows);
        return screen;
    }

    private static AlertDialog tapRow(ListFragment screen, int position) {
        ListView list = screen.getListView();
        // getView builds a row for the click; the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // This is the most recent dialog shown, which is the row's detail only if the tap opened
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void processesAreSortedSelectedStoppedAndDetailed() throws Exception {
        // Pids follow this order: mail 1, own 2, game 3.
        AppTestSupport.runProcesses("com.example.mail", OWN, "com.example.game");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListFragment screen = show(activity, 1, 3);
        ListAdapter rows = screen.getListAdapter();
        // Case-sensitive order gives game, mail, then the app's own name, since 'e' sorts before
        // 'z'.
        assertEquals("com.example.game", ((Proces) rows.getItem(0)).getName());
        assertEquals(OWN, ((Proces) rows.getItem(2)).getName());

        AlertDialog detail = tapRow(screen, 0);
        // Row 0 is game, which got pid 3 from its place in runProcesses.
        assertEquals("3", ((TextView) detail.findViewById(R.id.textViewTaskPid)).getText().toString());
        assertEquals("FOREGROUND", ((TextView) detail.findViewById(R.id.textViewTaskImportance)).getText().toString());
        // Game is dropped from the faked list before the kill is confirmed, so the reload that
        // follows lists 2 rows.
        AppTestSupport.runProcesses("com.example.mail", OWN);
        detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(3));
        AppTestSupport.awaitRows(screen, 2);

        // Select all toggles: the first press checks every row, the second clears them, and the
        // third checks them again before close.
        shadowOf(activity).clickMenuItem(R.id.action_menu_select_all);
        assertTrue(((Proces) rows.getItem(1)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_menu_select_all);
        assertFalse(((Proces) rows.getItem(1)).isChecked());
        shadowOf(activity).clickMenuItem(R.id.action_menu_select_all);
        shadowOf(activity).clickMenuItem(R.id.action_menu_close_selected);
        // Mail still has pid 1; the toast counts 2 because both remaining rows were selected.
        assertTrue(ShadowProcess.wasKilled(1));
        assertEquals("2 selected applications ended", ShadowToast.getTextOfLatestToast());
        AppTestSupport.awaitRows(screen, 2);
        // The Cache page, created as page 1's neighbour, lists one app here: the app under test.
        AppTestSupport.awaitRows(AppTestSupport.screen(activity, 2), 1);
        // The stop event's action reaches the log as the &ea parameter.
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("&ea=Processes stop"));
    }

    @Test
    public void cacheListsInstalledAppsByNameAndClearsTheSelected() throws Exception {
        // Only the app's own process runs; the Cache page lists packages, not processes.
        AppTestSupport.runProcesses(OWN);
        for (String name : new String[] {"beta", "Alpha"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.processName = info.packageName;
            // nonLocalizedLabel becomes the label that the Cache page shows as the row's name.
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3 rows: the two packages installed here plus the app under test, with Alpha and beta
        // sorted ahead of it.
        ListFragment screen = show(activity, 2, 3);
        ListAdapter rows = screen.getListAdapter();
        assertEquals("Alpha", ((Application) rows.getItem(0)).getName());
        assertEquals("beta", ((Application) rows.getItem(1)).getName());

        // Row 1 is beta, by the name order asserted just above.
        AlertDialog detail = tapRow(screen, 1);
        assertEquals("com.example.beta", ((TextView) detail.findViewById(R.id.textViewCachePackage)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_menu_select_all);
        shadowOf(activity).clickMenuItem(R.id.action_menu_close_selected);
        assertFalse(((Application) rows.getItem(0)).isChecked());
        // None of the 3 selected apps is counted as cleaned, yet the check marks were still
        // cleared.
        assertEquals("0 of 3 selected applications cleaned", ShadowToast.getTextOfLatestToast());
        AppTestSupport.awaitRows(screen, 3);
    }
}
