/*
 * Robolectric tests for the event debug browser and its options screen, both backed by the
 * EventDebugManager singleton. openBrowser resets the manager's version, search and switches. It
 * logs one event before EventBrowseActivity opens and two after, so each test starts with three
 * events across two versions. list idles the main looper and lays out a RecyclerView so its rows
 * exist as children. The tests check that the browser updates, clears and navigates, that version
 * and search narrow it, and that the toggles stop recording and show an overlay window.
 */
package com.prilaren.googleanalysis.debug.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.R;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ext.basic.util.CommonUtil;
import ext.media.stats.Analytics;
import lib.common.analytics.debug.EventDebugManager;

@RunWith(RobolectricTestRunner.class)
public class EventDebugScreensTest {

    /**
     * The singleton is shared with the activities and outlives each test, which is why openBrowser
     * resets its state first.
     */
    private final EventDebugManager manager = EventDebugManager.getInstance();
    private EventBrowseActivity browse;

    @Before
    public void openBrowser() {
        manager.clearEvents();
        manager.setVersion(null);
        manager.setSearch("");
        manager.setDebugEnabled(true);
        manager.setOverlayEnabled(false);
        // This event is logged before the browser opens, so it must come from the manager's stored
        // events. The two that follow arrive while the browser is already open.
        CommonUtil.logEvent("edit_help", "2.8");
        browse = Robolectric.setupActivity(EventBrowseActivity.class);
        Analytics.logEvent("edit_back", "2.5");
        CommonUtil.logEvent("save_back", "2.5");
    }

    private RecyclerView list(int id, android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(id);
        // Without measure and layout, a RecyclerView makes no child views and getChildCount stays
        // 0.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return list;
    }

    @Test
    public void browserShowsLoggedEventsAndClears() throws Exception {
        RecyclerView events = list(R.id.event_list, browse);
        assertEquals(3, events.getChildCount());
        // Rows show the name and version joined by two spaces, with the first-logged event on top.
        assertEquals("edit_help  2.8", ((TextView) events.getChildAt(0)).getText().toString());
        // Logs from another thread and waits for it to finish. The idle then runs whatever the
        // manager posted to the main thread, after which the adapter has four items.
        Executors.newSingleThreadExecutor().submit(() -> CommonUtil.logEvent("edit_share", "2.8")).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events.getAdapter().getItemCount());

        browse.findViewById(R.id.look_events).performClick();
        assertEquals(EventSelectActivity.class.getName(), shadowOf(browse).getNextStartedActivity().getComponent().getClassName());

        browse.findViewById(R.id.clear).performClick();
        assertEquals(0, events.getAdapter().getItemCount());
        browse.findViewById(R.id.back).performClick();
        assertTrue(browse.isFinishing());
    }

    @Test
    public void versionAndSearchNarrowTheBrowser() {
        EventSelectActivity options = Robolectric.setupActivity(EventSelectActivity.class);
        RecyclerView versions = list(R.id.version_list, options);
        assertEquals(2, versions.getChildCount());
        // The version list has two rows. Picking the second leaves two events, which matches the
        // two logged with version 2.5.
        versions.getChildAt(1).performClick();
        options.findViewById(R.id.submit).performClick();
        // Submit opens a confirm dialog; its positive button applies the choice and closes the
        // options screen.
        OptionsDialog dialog = EventSelectActivity.getOptionsDialog(options);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options.isFinishing());
        // The filter shows up in browse, which was never reopened, so the change reaches it
        // through the shared manager.
        assertEquals(2, browse.<RecyclerView>findViewById(R.id.event_list).getAdapter().getItemCount());

        options = Robolectric.setupActivity(EventSelectActivity.class);
        // A new options screen marks the saved version as selected.
        assertTrue(list(R.id.version_list, options).getChildAt(1).isSelected());
        options.<TextView>findViewById(R.id.search_input).setText("edit");
        options.findViewById(R.id.apply_button).performClick();
        // Search "edit" together with version 2.5 leaves edit_back only, since save_back fails the
        // search and edit_help fails the version.
        assertEquals(1, browse.<RecyclerView>findViewById(R.id.event_list).getAdapter().getItemCount());
        options.findViewById(R.id.back).performClick();
        assertTrue(options.isFinishing());
    }

    @Test
    public void togglesSwitchRecordingAndOverlay() {
        EventSelectActivity options = Robolectric.setupActivity(EventSelectActivity.class);
        // Turning debug off stops recording: the count stays at 3 after another event is logged.
        options.findViewById(R.id.toggle_debug).performClick();
        assertFalse(options.findViewById(R.id.toggle_debug).isSelected());
        CommonUtil.logEvent("edit_share", "2.8");
        assertEquals(3, browse.<RecyclerView>findViewById(R.id.event_list).getAdapter().getItemCount());

        String[] overlay = {Manifest.permission.SYSTEM_ALERT_WINDOW};
        // Without the overlay permission, the toggle requests it and leaves the overlay off.
        options.findViewById(R.id.toggle_overlay).performClick();
        assertEquals(overlay[0], shadowOf(options).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(manager.isOverlayEnabled());
        // Feeds a denial back by hand. The screen then opens the system overlay settings and shows
        // a toast.
        options.onRequestPermissionsResult(1, overlay, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(options).getNextStartedActivity().getAction());
        assertEquals("悬浮窗权限申请失败，请手动开启", ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the next tap turns the overlay on at once. Its window
        // lists the three stored events, one per line.
        shadowOf(options.getApplication()).grantPermissions(overlay);
        options.findViewById(R.id.toggle_overlay).performClick();
        assertTrue(manager.isOverlayEnabled());
        assertTrue(options.findViewById(R.id.toggle_overlay).isSelected());
        assertEquals("edit_help  2.8\nedit_back  2.5\nsave_back  2.5", overlay().getText().toString());
        // Debug goes back on so the next event is recorded. After the idle, the event is appended
        // to the overlay text.
        options.findViewById(R.id.toggle_debug).performClick();
        CommonUtil.logEvent("edit_save", "2.8");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay().getText().toString().endsWith("\nedit_save  2.8"));
        // Turning the overlay off removes its window, so the lookup below finds none.
        options.findViewById(R.id.toggle_overlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay());
    }

    /** The window over the app that the overlay toggle shows. */
    private TextView overlay() {
        // Scans every window view the global window manager tracks and returns the first whose
        // type is TYPE_APPLICATION_OVERLAY, or null if there is none.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (TextView) window;
            }
        }
        return null;
    }
}
