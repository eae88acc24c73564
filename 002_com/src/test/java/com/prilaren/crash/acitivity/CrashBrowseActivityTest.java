/*
 * Robolectric tests for the crash log browser. crash throws an uncaught exception that has a
 * cause, on a new thread. The main test makes one crash before CrashLogManager is initialised and
 * one after it, then opens the browser. show switches tabs and polls until the activity's progress
 * dialog closes, then returns the list adapter. The test reads that adapter for the latest, all,
 * summary and filtered tabs, then opens a row's dialog and leaves with the back button.
 */
package com.prilaren.crash.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.R;
import com.prilaren.crash.adapter.CrashLogAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lib.common.crash.CrashLogManager;

@RunWith(RobolectricTestRunner.class)
public class CrashBrowseActivityTest {

    /**
     * Throwing on a separate thread sends the exception to the default uncaught handler without
     * failing the test thread. join waits until that handler has run, and the sleep spaces
     * consecutive crashes at least 5 ms apart.
     */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message, new RuntimeException("cause"));
        });
        thread.start();
        thread.join();
        Thread.sleep(5);
    }

    private static CrashLogAdapter show(CrashBrowseActivity activity, int tab) throws InterruptedException {
        // A tab of 0 means stay on the tab the activity opened with; any other value is the id of
        // the tab view to click.
        if (tab != 0) {
            activity.findViewById(tab).performClick();
        }
        // Polls at most 500 rounds of 10 ms plus a main-looper idle, about 5 s, and returns early
        // once the dialog closes. It does not fail on timeout; the asserts that follow do.
        for (int i = 0; i < 500 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (CrashLogAdapter) ((RecyclerView) activity.findViewById(R.id.log_list)).getAdapter();
    }

    @Test
    public void recordsCrashesAndEachTabShowsItsViewOfThem() throws InterruptedException {
        crash("first");
        List<Throwable> passedOn = new ArrayList<>();
        // The assert after the second crash expects exactly one exception here. So the manager's
        // handler must still pass crashes on to the handler set before init.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        CrashLogManager.getInstance().init(RuntimeEnvironment.getApplication());
        crash("second");
        assertEquals(1, passedOn.size());

        CrashBrowseActivity activity = Robolectric.setupActivity(CrashBrowseActivity.class);
        CrashLogAdapter latest = show(activity, 0);
        assertEquals(1, latest.getItemCount());
        // The latest tab holds only the newest crash, in stack-trace form with its frame lines.
        assertTrue(latest.getLog(0).contains("IllegalStateException: second\n\tat "));

        CrashLogAdapter all = show(activity, R.id.tab_show_all);
        assertEquals(2, all.getItemCount());
        // Index 1 is the older crash, so this list runs newest first, and the cause chain is kept
        // in the text.
        assertTrue(all.getLog(1).contains("first\n\tat "));
        assertTrue(all.getLog(1).contains("Caused by: java.lang.RuntimeException: cause"));

        CrashLogAdapter summary = show(activity, R.id.tab_show_summary);
        assertTrue(activity.findViewById(R.id.tab_show_summary).isSelected());
        assertFalse(activity.findViewById(R.id.tab_show_all).isSelected());
        assertEquals(1, summary.getItemCount());
        // The expected ending shows the summary keeps the exception and cause lines with no frames
        // between them.
        assertTrue(summary.getLog(0).endsWith("IllegalStateException: second\nCaused by: java.lang.RuntimeException: cause\n"));

        CrashLogAdapter filtered = show(activity, R.id.tab_show_filtered);
        assertEquals(2, filtered.getItemCount());
        // The filtered tab lists both crashes with every frame line removed.
        assertFalse(filtered.getLog(1).contains("\tat "));
        assertTrue(filtered.getLog(1).contains("first"));

        RecyclerView list = activity.findViewById(R.id.log_list);
        // Measure and layout make the list create child rows that can be clicked; the 2000 px tall
        // box lets both rows be created.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        list.getChildAt(1).performClick();
        // Clicking a row opens a dialog whose message is that row's full log text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(filtered.getLog(1), message.getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensEmptyWithoutLogs() throws InterruptedException {
        // Each Robolectric test runs with fresh app storage, so no log from the other test is
        // present.
        CrashBrowseActivity activity = Robolectric.setupActivity(CrashBrowseActivity.class);
        assertEquals(0, show(activity, 0).getItemCount());
    }
}
