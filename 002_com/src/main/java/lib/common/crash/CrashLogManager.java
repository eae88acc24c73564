package lib.common.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Records the app's uncaught exceptions as files in its "crash" folder, and reads them back. */
public class CrashLogManager implements Thread.UncaughtExceptionHandler {

    public interface LoadCallback {
        void onLogsLoaded(List<String> logs);
    }

    private static final CrashLogManager instance = new CrashLogManager();

    private File dir;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashLogManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        dir = new File(context.getFilesDir(), "crash");
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")))) {
            writer.println(new Date() + " " + thread.getName());
            e.printStackTrace(writer);
        } catch (IOException ignored) {
            // the crash still goes on to the previous handler
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }

    /**
     * Hands the logs, newest first, to the callback on the main thread: only the newest one when
     * latest, and each cut to its exception lines (no stack frames) when filtered.
     */
    public void loadLogs(LoadCallback callback, boolean filtered, boolean latest) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> logs = new ArrayList<>();
            String[] names = dir.list();
            names = names == null ? new String[0] : names;
            Arrays.sort(names, Collections.reverseOrder());
            for (String name : names) {
                if (latest && !logs.isEmpty()) {
                    break;
                }
                StringBuilder text = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, name)))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        if (!filtered || !line.startsWith("\t")) {
                            text.append(line).append('\n');
                        }
                    }
                    logs.add(text.toString());
                } catch (IOException ignored) {
                    // an unreadable log is left out
                }
            }
            main.post(() -> callback.onLogsLoaded(logs));
        }).start();
    }
}
