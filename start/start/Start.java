/*
 * Runs an Android app under Robolectric from the command line. main passes the arguments through a
 * system property and has JUnit run this class with the Host runner. Host's one entry is run,
 * which builds the launch intent, restores saved app files, launches the activity, then performs
 * each step and reports after it. A list of activity controllers stands in for the back stack.
 * settle drives the main looper, launches activities started inside the app, keeps other started
 * intents for a later pick, and pops finished activities to deliver their results. At the end, run
 * saves the app's files again.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command. Android's host here is Robolectric, so this runs a program in it: it launches
 * the activity named first, then takes the steps that follow, and after each one prints the
 * foreground activity's views and saves a PNG of its screen under target/start.
 * Arguments: Activity [extra:key=value] step...; a value is a boolean, an int, a long (123L) or
 * a string. Steps: click:id, type:id=text, item:id=position, menu:id, back, run[:ms],
 * pick:/path/to/file (answers the activity the screen started for a result), open:Activity (as the
 * launcher does), grant:permission (as the user's Allow does). Windows that the app adds beside
 * its screens are printed too.
 */
@RunWith(Start.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Controllers of the activities launched here, with the top one last; settle removes finished
     * ones and resumes the one below.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * SurfaceViews already given a surface, so each gets its callbacks only once.
     */
    private final Set<SurfaceView> surfaced = new HashSet<>();
    /**
     * The last intent started outside the app, kept so that a pick step can answer it; pick clears
     * it.
     */
    private Intent pending;
    /**
     * Numbers the screenshots so their files sort in step order.
     */
    private int shot;

    public static void main(String[] argv) {
        // The sandbox loads this class again, so the steps reach it as a property.
        System.setProperty("start.args", String.join(" ", argv).trim());
        // Running this class through JUnit makes the Host runner build the sandbox; the exit code
        // is 0 only if run finished without a failure.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs {@link #run} in Robolectric's sandbox: it is the program's start, not a test. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return entry(Start.class);
        }

        @Override
        protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> sandboxed) throws InitializationError {
            return new HelperTestRunner(sandboxed) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    return entry(sandboxed);
                }
            };
        }

        private static List<FrameworkMethod> entry(Class<?> type) {
            try {
                return List.of(new FrameworkMethod(type.getMethod("run")));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers a picker's query with the picked file's path in the _data column, and opens the file. */
    public static class Picked extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The URI path is the picked file's absolute path, because pick builds the URI as this
         * authority plus that path, so _data gives the path back.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {uri.getPath()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public void run() throws Exception {
        String[] args = System.getProperty("start.args").split("\\s+");
        // The first argument is the activity's class name; it must be present.
        Intent intent = new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), args[0]);
        int i = 1;
        // Extras come only right after the activity; the first argument without the prefix ends
        // them, and i is then the index of the first step.
        for (; i < args.length && args[i].startsWith("extra:"); i++) {
            // The split is at the first "=", so a value may contain "=", but each extra needs at
            // least one.
            String[] kv = args[i].substring(6).split("=", 2);
            String v = kv[1];
            // The order of the checks matters: "12L" fails the int pattern and then matches as a
            // long, "-3" is an int, and an all-digit value beyond int range matches the int
            // pattern and fails to parse, so such values need the L.
            if (v.equals("true") || v.equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(v));
            else if (v.matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(v));
            else if (v.matches("-?\\d+L")) intent.putExtra(kv[0], Long.parseLong(v.substring(0, v.length() - 1)));
            else intent.putExtra(kv[0], v);
        }
        // Registered under the authority that pick builds its URIs with.
        Robolectric.setupContentProvider(Picked.class, "start.picked");
        // A device's MediaPlayer opens any file; Robolectric's opens those it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // files is the sandboxed app's files directory, and kept is where it survives between
        // runs.
        Path files = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().toPath(), kept = Path.of("target/start/files");
        // Restored before launch, so the app sees the files left by the previous run; they are
        // saved back only if every step completes.
        copy(kept, files);
        launch(intent);
        report("start " + args[0]);
        // Each step is reported after the settling it ends with.
        for (String step : Arrays.copyOfRange(args, i, args.length)) {
            step(step);
            report(step);
        }
        copy(files, kept);
    }

    /** The app's files stay from one start to the next, as on a device: they are kept in target/start/files. */
    private static void copy(Path from, Path to) throws IOException {
        // On a first run nothing has been kept yet, so there is nothing to copy.
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                // Files.walk visits a directory before its entries, so each target directory
                // exists before its files are copied in.
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void launch(Intent intent) throws Exception {
        // The named class must be an Activity subclass, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the new activity to resumed and visible before it becomes the top.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        // A wait of 0 still makes one full pass, so activities started during creation are
        // followed.
        settle(0);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void step(String step) throws Exception {
        // Only the first ":" splits, so a step without one gets an empty argument, and the type,
        // item and grant forms keep any later colons.
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        String[] kv = arg.split("=", 2);
        switch (parts[0]) {
            case "click": view(arg).performClick(); break;
            // The text is everything after the first "=".
            case "type": ((TextView) view(kv[0])).setText(kv[1]); break;
            case "item": {
                // view is called first, so a name matching no view at all fails with its message;
                // the search for a list then starts at the root.
                AdapterView<?> list = list(view(kv[0]).getRootView(), id(kv[0]));
                int position = Integer.parseInt(kv[1]);
                if (list == null) { // another kind of list: its shown rows are its children
                    ((ViewGroup) view(kv[0])).getChildAt(position).performClick();
                    break;
                }
                // A row view is built from the adapter with no view to reuse, and the item id also
                // comes from the adapter.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
                break;
            }
            case "menu": shadowOf(top()).clickMenuItem(id(arg)); break;
            case "back": top().onBackPressed(); break;
            case "pick":
                // The picked file goes back as a content URI on the Picked provider, as the result
                // of the intent kept in pending.
                shadowOf(top()).receiveResult(pending, Activity.RESULT_OK,
                        new Intent().setData(Uri.parse("content://start.picked" + new File(arg).getAbsolutePath())));
                pending = null;
                break;
            // Launched directly rather than through startActivity, with the new-task flag as from
            // the launcher.
            case "open": launch(new Intent().setClassName(top(), arg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); break;
            case "grant": {
                shadowOf(top().getApplication()).grantPermissions(arg);
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request != null && Arrays.asList(request.requestedPermissions).contains(arg)) {
                    // A new int array is all zeros, which is PERMISSION_GRANTED, so every
                    // permission in the last request reports granted, not only the named one.
                    top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
                }
                break;
            }
            case "run": break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        // "run:ms" waits that long; every other step, including a bare run, waits 500 ms.
        settle(parts[0].equals("run") && !arg.isEmpty() ? Long.parseLong(arg) : 500);
    }

    /** Lets background work and the main looper run, then follows started and finished activities. */
    private void settle(long millis) throws Exception {
        // Each pass advances the main looper by 100 ms; with 500 this makes six passes, at 0 to
        // 500, with real 100 ms sleeps between them for background threads.
        for (long waited = 0; ; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked on every pass, because views may be laid out only after some idling.
            surfaces(top().getWindow().getDecorView());
            // One started intent is taken per pass, and others wait for later passes.
            Intent started = shadowOf(top()).getNextStartedActivity();
            if (started != null) {
                // An intent with no component, or one for another package, is not launched; it
                // becomes pending.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(top().getPackageName())) {
                    launch(started);
                } else {
                    pending = started;
                    System.out.println("started outside the app: " + started);
                }
            }
            // The bottom activity is never popped; report marks it as finishing instead.
            while (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                Activity finished = done.get();
                done.pause().stop().destroy();
                // The caller receives a copy of the finished activity's intent as the request,
                // along with its result code and data, before it restarts and resumes.
                shadowOf(top()).receiveResult(new Intent(finished.getIntent()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                stack.get(stack.size() - 1).restart().resume();
            }
            // The check comes after the work, so a wait of 0 still gets one pass.
            if (waited >= millis) return;
            Thread.sleep(100);
        }
    }

    /** Gives each laid-out SurfaceView its surface once, as the window system does. */
    private void surfaces(View view) {
        // A width above 0 means the view is laid out, and add returns false for a view already
        // served, so this runs once per view.
        if (view instanceof SurfaceView && view.getWidth() > 0 && surfaced.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            // The loop runs over a copy, so a callback that adds or removes callbacks doesn't
            // disturb it.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private int id(String name) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // Falls back to framework ids, as for the standard list id.
        return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
    }

    private View view(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over one with the same id on the
        // screen below.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        view = view != null ? view : top().findViewById(id(name));
        if (view == null) throw new IllegalArgumentException("no view " + name + " on " + top());
        return view;
    }

    /** The list with that id that has an adapter: a screen may hold an empty one under the same id. */
    private AdapterView<?> list(View view, int id) {
        // The first match in depth-first order is returned.
        if (view.getId() == id && view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) return (AdapterView<?>) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = list(((ViewGroup) view).getChildAt(i), id);
            if (list != null) return list;
        }
        return null;
    }

    private void report(String step) throws Exception {
        Activity activity = top();
        System.out.println("== " + step + " -> " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "    ");
        }
        // Base application windows are the activity screens, and the dialog was printed above, so
        // only the other windows are listed here.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (dialog == null || window != dialog.getWindow().getDecorView())) {
                System.out.println("  window " + window.getClass().getSimpleName() + (window instanceof TextView ? " \"" + ((TextView) window).getText() + "\"" : ""));
                print(window, "    ");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        File dir = new File("target/start");
        dir.mkdirs();
        // The counter advances even when no image is written, so numbers can skip, as in
        // "03-MainActivity.png" being followed by "05-…".
        File png = new File(dir, String.format("%02d-%s.png", shot++, activity.getClass().getSimpleName()));
        // A root view that is not laid out gives no screenshot.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawn with the native graphics mode the class is annotated with, so the PNG holds
            // real pixels.
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + png.getAbsolutePath());
        }
    }

    private void print(View view, String indent) {
        // Only views with a positive id get a line, but their children are still walked.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // An id with no resource entry is printed as "#" followed by its number.
                name = "#" + view.getId();
            }
            StringBuilder line = new StringBuilder(indent + name + " " + view.getClass().getSimpleName());
            if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
            line.append(view.isShown() ? " shown" : " hidden").append(view.isEnabled() ? "" : " disabled");
            if (view.isSelected()) line.append(" selected");
            if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            if (view instanceof AdapterView) line.append(" items=").append(((AdapterView<?>) view).getCount());
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children get the same indent, so the listing is flat rather than nested.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
