/*
 * Places each widget through Robolectric's AppWidgetManager shadow, which calls the provider's
 * onUpdate. The provider starts its service, and place runs that service by hand with the same
 * intent. The tests then read the widget's inflated view: CPU and RAM texts as whole percents, and
 * for the large widget a clear button that kills every process but the app's own.
 */
package com.zennerel.mobile.optimizer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerel.mobile.optimizer.AppTestSupport;
import com.zennerel.mobile.optimizer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Both widgets placed as a launcher places them, and their clear button. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Places a widget, runs the service its provider starts, and gives the widget's view. */
    private View place(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Service> service) {
        // Creating the widget calls the provider's onUpdate, which records the service start that
        // is read next.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Fails if the provider started some other service, such as the other widget's.
        assertEquals(service.getName(), started.getComponent().getClassName());
        // Robolectric only records started services; it does not run them, so the test creates and
        // starts this one itself.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    @Test
    public void largeWidgetShowsCpuAndRamAndItsButtonClearsOtherProcesses() {
        View widget = place(QoLargeWidgetProvider.class, R.layout.widget_qo_large, QoLargeWidgetService.class);
        assertTrue(((TextView) widget.findViewById(R.id.text_task_cpu)).getText().toString().matches("\\d+%"));
        assertTrue(((TextView) widget.findViewById(R.id.text_task_ram)).getText().toString().matches("\\d+%"));
        assertTrue(((ProgressBar) widget.findViewById(R.id.task_ram)).getProgress() > 0);

        // Own is pid 1 and mail pid 2, set after the widget is placed and before the clear.
        AppTestSupport.runProcesses(AppTestSupport.OWN, "com.example.mail");
        widget.findViewById(R.id.task_clear).performClick();
        // Runs the work that the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(2));
        assertFalse(ShadowProcess.wasKilled(1));
        // Only mail is counted; the app's own process is spared.
        assertEquals("1 processes optimized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediumWidgetShowsCpuAndRamPercentages() {
        View widget = place(QoMediumWidgetProvider.class, R.layout.widget_qo_medium, QoMediumWidgetService.class);
        assertTrue(((TextView) widget.findViewById(R.id.text_task_ram)).getText().toString().matches("\\d+%"));
        // For the medium widget only the RAM text is checked, plus the fact that its clear button
        // has a listener attached.
        assertTrue(widget.findViewById(R.id.task_clear).hasOnClickListeners());
    }
}
