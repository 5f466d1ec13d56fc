/*
 * Checks MainActivity end to end in Robolectric. It covers the page count and titles, the first
 * fragment, and the screen hits in the Tracker log. It also covers the status page fed by the
 * alarm-started StatusService, the older DeviceInfoFragment's polling after a stop and start, and
 * the Optimize button's kills and toast. hits joins every Tracker log message, so a test can
 * search for one parameter such as &cd=Cache.
 */
package com.zennerel.mobile.optimizer;

import static com.zennerel.mobile.optimizer.AppTestSupport.OWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerel.mobile.optimizer.fragment.DeviceInfoAsyncFragment;
import com.zennerel.mobile.optimizer.fragment.DeviceInfoFragment;
import com.zennerel.mobile.optimizer.widget.StatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.time.Duration;

/** The launcher activity: its screens, the status screen fed by StatusService, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String hits() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void startsOnFastOptimizeAndRecordsEachScreenShown() throws InterruptedException {
        // Only the app's own process runs, so the list pages load with one row each.
        AppTestSupport.runProcesses(OWN);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Processes", pager.getAdapter().getPageTitle(1));
        assertTrue(AppTestSupport.screen(activity, 0) instanceof DeviceInfoAsyncFragment);
        // The hit that onCreate sends names page 0 before any swipe happens.
        assertTrue(hits().contains("&cd=Fast Optimize"));

        // Each setCurrentItem goes through onPageSelected and adds one hit for that page.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // Waits for the Cache load to settle at its one row, the app itself.
        AppTestSupport.awaitRows(AppTestSupport.screen(activity, 2), 1);
        assertTrue(hits().contains("&cd=Processes"));
        assertTrue(hits().contains("&cd=Cache"));
    }

    @Test
    public void statusScreenShowsWhatTheAlarmsStatusServiceBroadcasts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Starting the activity leaves an alarm whose PendingIntent starts StatusService; sending
        // it here plays the alarm going off.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StatusService.class.getName(), started.getComponent().getClassName());

        // With AsyncTasks run inline, the service's background work is done by the time
        // startCommand returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildService(StatusService.class, started).create().startCommand(0, 1);
        // Delivers what the service posted to the main thread, so the activity's views show its
        // values.
        shadowOf(Looper.getMainLooper()).idle();

        // This reads the host's real /proc/meminfo, so the test needs a host that has the file.
        // Its first line is MemTotal in kB, and the screen shows that figure divided by 1000:
        // "MemTotal: 16384000 kB" gives 16384 MB.
        RandomAccessFile meminfo = new RandomAccessFile("/proc/meminfo", "r");
        String total = String.valueOf(Long.parseLong(meminfo.readLine().replaceAll("\\D", "")) / 1000);
        meminfo.close();
        String ram = ((TextView) activity.findViewById(R.id.textViewRamUsing)).getText().toString();
        // The used figure may be any digits; only the total has to match the host.
        assertTrue(ram, ram.matches("\\d+ / " + total + " MB"));
        assertTrue(((ProgressBar) activity.findViewById(R.id.progressBarRamUsing)).getProgress() > 0);
        String cpu = ((TextView) activity.findViewById(R.id.textViewCpuUsingPercentage)).getText().toString();
        assertTrue(cpu, cpu.matches("\\d+%"));
        assertTrue(((TextView) activity.findViewById(R.id.textViewRomUsing)).getText().toString().endsWith(" MB"));
    }

    @Test
    public void olderStatusScreenPollsAgainAfterItStopsAndStarts() {
        // DeviceInfoFragment is hosted alone in a plain FragmentActivity, outside the pager.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DeviceInfoFragment()).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        // A full stop and restart. The CPU text is then blanked, so only a poll made after the
        // restart can fill it again.
        host.pause().stop().start().resume();
        TextView cpu = (TextView) host.get().findViewById(R.id.textViewCpuUsingPercentage);
        cpu.setText("");
        // Two seconds of main-looper time must include at least one poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cpu.getText().toString(), cpu.getText().toString().matches("\\d+%"));
    }

    @Test
    public void optimizeStopsEveryProcessButTheAppsOwn() {
        // Own is pid 1, mail pid 2, game pid 3.
        AppTestSupport.runProcesses(OWN, "com.example.mail", "com.example.game");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.buttonOptimize).performClick();
        assertFalse(ShadowProcess.wasKilled(1));
        assertTrue(ShadowProcess.wasKilled(2));
        assertTrue(ShadowProcess.wasKilled(3));
        // The count leaves out the app's own process, which was not killed.
        assertEquals("2 processes optimized", ShadowToast.getTextOfLatestToast());
    }
}
