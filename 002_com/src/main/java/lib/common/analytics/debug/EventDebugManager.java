package lib.common.analytics.debug;

import java.util.ArrayList;
import java.util.List;

/** The events that the app logged, kept on the device for the debug screens. */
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

    public static EventDebugManager getInstance() {
        return INSTANCE;
    }

    /** Records the event while debugging is on. */
    public void logEvent(String name, String version) {
        if (debugEnabled) {
            events.add(new EventRecord(name, version));
            publish();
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
        events.clear();
    }

    private List<EventRecord> getEvents() {
        List<EventRecord> shown = new ArrayList<>();
        for (EventRecord event : events) {
            if ((version == null || version.equals(event.version)) && event.name.contains(search)) {
                shown.add(event);
            }
        }
        return shown;
    }

    /** The versions that the events were logged with, each once. */
    public List<String> getVersions() {
        List<String> versions = new ArrayList<>();
        for (EventRecord event : events) {
            if (!versions.contains(event.version)) {
                versions.add(event.version);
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
        notifyState();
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
    }

    public interface EventsListener {
        void onEvents(List<EventRecord> events);
    }

    public interface StateListener {
        void onStateChanged(boolean overlayEnabled, boolean debugEnabled);
    }
}
