/*
 * Makes no assertions. It boots the app in Robolectric and fires the alarm so StatusService runs
 * with AsyncTasks inline. It then walks the pager page by page and prints each page's visible
 * texts and determinate progress values. print walks the view tree depth-first. Every page after
 * the first is a list and is waited on until it shows at least one row.
 */
package com.zennerel.mobile.optimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerel.mobile.optimizer.widget.StatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The app's start in its host: launches MainActivity as the launcher does, lets the Optimizer
 * alarm start StatusService, and prints what each screen shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static void print(View view, StringBuilder out) {
        // An invisible view is skipped along with everything under it, so a list hidden while
        // loading prints nothing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Indeterminate bars, such as spinners, have no progress value to print.
        if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate())
            out.append(" [bar ").append(((ProgressBar) view).getProgress()).append("]");
        // Empty texts are left out; buttons are TextViews too, so their labels print.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void launch() throws Exception {
        AppTestSupport.runProcesses(AppTestSupport.OWN);
        // The host's StatFs knows no disk: give the SD and data folders this machine's root disk.
        File disk = new File("/");
        // Total, free and usable bytes are each given as counts of ShadowStatFs.BLOCK_SIZE blocks,
        // truncated to int.
        for (File dir : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()})
            ShadowStatFs.registerStats(dir, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // With AsyncTasks run inline, the status figures are ready before the pages are printed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildService(StatusService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            // Page 0 has no list. Pages 1 and 2 each hold at least the app's own process or
            // package, so waiting for 1 row ends.
            if (page > 0)
                AppTestSupport.awaitRows(AppTestSupport.screen(activity, page), 1);
            // Runs pending main-thread work so that the views hold their final values before they
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            print(AppTestSupport.screen(activity, page).getView(), out);
            // One line per page: the title, then " | text" and " [bar n]" items in tree order.
            System.out.println(pager.getAdapter().getPageTitle(page) + ":" + out);
        }
    }
}
