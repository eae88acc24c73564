package lib.common.analytics.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The events that the app logged, kept on the device for the debug screens and the overlay window.
 * Events may be logged on any thread; listeners and the overlay get them on the main thread.
 */
public class EventDebugManager {

    private static final EventDebugManager INSTANCE = new EventDebugManager();

    private final List<EventRecord> events = new ArrayList<>();
    private boolean overlayEnabled;
    private boolean debugEnabled = true;
    private String version;
    private String search = "";
    private EventsListener requester;
    private EventsListener browser;
    private StateListener stateListener;
    private Context context;
    private TextView overlay;

    public static EventDebugManager getInstance() {
        return INSTANCE;
    }

    /** The overlay window is made with the application's context. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Records the event while debugging is on. */
    public void logEvent(String name, String version) {
        if (debugEnabled) {
            synchronized (events) {
                events.add(new EventRecord(name, version));
            }
            new Handler(Looper.getMainLooper()).post(this::publish);
        }
    }

    /** Answers with the events of the chosen version whose names hold the search. */
    public void requestEvents(EventsListener listener) {
        requester = listener;
        listener.onEvents(getEvents());
    }

    /** The browser that made the last request gets the events again whenever they change. */
    public void onBrowseOpened() {
        browser = requester;
    }

    public void clearEvents() {
        synchronized (events) {
            events.clear();
        }
        publish();
    }

    private List<EventRecord> getEvents() {
        List<EventRecord> shown = new ArrayList<>();
        synchronized (events) {
            for (EventRecord event : events) {
                if ((version == null || version.equals(event.version)) && event.name.contains(search)) {
                    shown.add(event);
                }
            }
        }
        return shown;
    }

    /** The versions that the events were logged with, each once. */
    public List<String> getVersions() {
        List<String> versions = new ArrayList<>();
        synchronized (events) {
            for (EventRecord event : events) {
                if (!versions.contains(event.version)) {
                    versions.add(event.version);
                }
            }
        }
        return versions;
    }

    public String getVersion() {
        return version;
    }

    /** Shows only the events of this version; null shows all. */
    public void setVersion(String version) {
        this.version = version;
        publish();
    }

    public void setSearch(String search) {
        this.search = search;
        publish();
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
        showOverlay(overlayEnabled);
        notifyState();
    }

    /** One window over the app that lists every logged event, while the overlay is on. */
    private void showOverlay(boolean show) {
        WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (show && overlay == null) {
            overlay = new TextView(context);
            overlay.setBackgroundColor(0xCC000000);
            overlay.setTextColor(Color.WHITE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            windows.addView(overlay, params);
            showEventsInOverlay();
        } else if (!show && overlay != null) {
            windows.removeView(overlay);
            overlay = null;
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        notifyState();
    }

    public void observeState(StateListener listener) {
        stateListener = listener;
    }

    private void publish() {
        if (browser != null) {
            browser.onEvents(getEvents());
        }
        if (overlay != null) {
            showEventsInOverlay();
        }
    }

    private void showEventsInOverlay() {
        StringBuilder text = new StringBuilder();
        synchronized (events) {
            for (EventRecord event : events) {
                text.append(text.length() == 0 ? "" : "\n").append(event);
            }
        }
        overlay.setText(text);
    }

    private void notifyState() {
        if (stateListener != null) {
            stateListener.onStateChanged(overlayEnabled, debugEnabled);
        }
    }

    public static class EventRecord {
        public final String name;
        public final String version;

        EventRecord(String name, String version) {
            this.name = name;
            this.version = version;
        }

        /** How the browser and the overlay show the event. */
        @Override
        public String toString() {
            return name + "  " + version;
        }
    }

    public interface EventsListener {
        void onEvents(List<EventRecord> events);
    }

    public interface StateListener {
        void onStateChanged(boolean overlayEnabled, boolean debugEnabled);
    }
}
