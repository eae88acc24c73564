/*
 * Robolectric tests, with native graphics, for BeautyEditActivity. image writes a PNG of two
 * skin-toned ovals on blue, which the face detector must find as two faces. launch starts the
 * activity, waits for the render view to get a size, then hands it a surface. startBeauty combines
 * these and presses start. waitFor, click and nextStarted drive the main looper until a condition
 * holds. The tests cover comparing before and after, picking a face, redrawing after the surface
 * returns, the panel and help buttons, saving and reopening from history, legacy projects and
 * leaving.
 */
package com.prilaren.prettyo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.changpeng.enhancefox.R;
import com.changpeng.enhancefox.activity.GalleryActivity;
import com.changpeng.enhancefox.activity.PurchaseBActivity;
import com.changpeng.enhancefox.activity.ShareActivity;
import com.changpeng.enhancefox.model.Project;
import com.changpeng.enhancefox.model.SelfieFaceInfo;
import com.changpeng.enhancefox.util.ImageUtil;
import com.changpeng.enhancefox.util.PathUtil;
import com.changpeng.enhancefox.manager.ProjectManager;
import com.changpeng.enhancefox.util.SelfieDataHolder;
import com.changpeng.enhancefox.view.dialog.CustomTipDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.common.analytics.debug.EventDebugManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import modules.media.render.gl.RecordingGLES20;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyEditActivityTest {
    private ActivityController<BeautyEditActivity> controller;
    private BeautyEditActivity activity;

    /** Two skin-coloured ovals on blue: two faces. */
    private static String image() {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 70, 160));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(225, 170, 140));
        // The left oval spans x 35 to 125 and the right x 175 to 265, both y 140 to 260. Their
        // centres are (80, 200) and (220, 200), the points the first test samples.
        canvas.drawOval(35, 140, 125, 260, paint);
        canvas.drawOval(175, 140, 265, 260, paint);
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/faces.png";
        ImageUtil.saveBitmap(bitmap, path, 100, "png");
        return path;
    }

    private void launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), BeautyEditActivity.class);
        controller = Robolectric.buildActivity(BeautyEditActivity.class, intent).setup();
        activity = controller.get();
        // surface reads the view's width and height, so the view must be laid out before it is
        // called.
        waitFor(() -> activity.renderSv.getWidth() > 0);
        surface(true);
    }

    /** Gives the screen its surface, or takes it away, as a device does when the screen shows or is covered. */
    private void surface(boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.renderSv).getFakeSurfaceHolder();
        // Iterates a copy, so a callback that registers or unregisters while running doesn't
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
        if (created) {
            // Only a newly created surface gets a size change, using the render view's own size.
            holder.emitSurfaceChanged(PixelFormat.RGBA_8888, activity.renderSv.getWidth(), activity.renderSv.getHeight());
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Runs up to 100 rounds, each advancing the main looper clock 100 ms and sleeping 50 ms of
        // real time for other threads, so about 5 s in all. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) {
        View view = activity.findViewById(id);
        // Asserting visibility first keeps the test from clicking a view the user could not see.
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        // getNextStartedActivity consumes the intent it returns, so a later call sees the next
        // started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void startBeauty() {
        launch(new Intent().putExtra("imagePath", image()));
        // Start is pressed only after detection has found both ovals.
        waitFor(() -> activity.getFaceDetector().faces.size() == 2);
        click(R.id.btn_start);
    }

    private void touchImage(int action) {
        // A touch at (50, 50) in the transform view, with down and event times 0 and no meta
        // state.
        activity.transformView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 50, 0));
    }

    @Test
    public void albumLaunchDetectsFacesStartsBeautyComparesAndChoosesAFace() {
        startBeauty();
        SelfieDataHolder holder = SelfieDataHolder.getInstance();
        assertEquals(2, holder.project.faceCount);
        assertFalse(activity.tvStart.isShown());
        // Only one face is retouched. At the first oval's centre the result differs from the
        // original; at the second's it does not.
        assertNotEquals(holder.originBitmap.getPixel(80, 200), holder.resultBitmap.getPixel(80, 200));
        assertEquals(holder.originBitmap.getPixel(220, 200), holder.resultBitmap.getPixel(220, 200));
        click(R.id.iv_btn_before);
        // The before and after buttons switch the compare label between the hold and release
        // texts.
        assertEquals(activity.getString(R.string.compare_hold), activity.tvCompare.getText().toString());
        click(R.id.iv_btn_after);
        assertEquals(activity.getString(R.string.compare_release), activity.tvCompare.getText().toString());
        click(R.id.iv_contrast);
        // The contrast button shows a guide. Pressing the image then acts like holding compare,
        // and lifting acts like releasing it.
        assertTrue(activity.editWholeContrastGuideView.isShown());
        touchImage(MotionEvent.ACTION_DOWN);
        assertEquals(activity.getString(R.string.compare_hold), activity.tvCompare.getText().toString());
        touchImage(MotionEvent.ACTION_UP);
        assertEquals(activity.getString(R.string.compare_release), activity.tvCompare.getText().toString());
        // The change-face notice is looked up until it exists, since it is not in the layout
        // straight away.
        waitFor(() -> activity.findViewById(R.id.change_face_notice) != null);
        click(R.id.change_face_notice);
        // Choosing the notice selects the second face's info and brings the start button back for
        // that face.
        assertSame(holder.project.projectSelfie.faceInfos.get(1), activity.currentFaceInfo);
        assertTrue(activity.tvStart.isShown());
    }

    @Test
    @Config(shadows = RecordingGLES20.class)
    public void drawsAgainWhenTheCoveredScreenComesBack() {
        launch(new Intent().putExtra("imagePath", image()));
        waitFor(() -> activity.getFaceDetector().faces.size() == 2);
        controller.pause().stop();
        surface(false);
        controller.restart().resume();
        surface(true);
        // Resets the counter after the new surface is in place, so only drawing that follows start
        // counts.
        RecordingGLES20.reset();
        click(R.id.btn_start);
        waitFor(() -> RecordingGLES20.draws > 0);
    }

    @Test
    public void tipPanelHelpAndPurchase() {
        startBeauty();
        click(R.id.btn_custom);
        // The custom button shows the tip dialog and opens the beauty panel.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomTipDialog);
        assertTrue(activity.findViewById(R.id.beauty_panel).isShown());
        ((SeekBar) activity.findViewById(R.id.sb_smooth)).setProgress(0);
        // Setting the smooth seek bar to 0 writes 0 into the current face's smooth parameter.
        assertEquals(0, activity.currentFaceInfo.selfieParam.smooth, 0);
        touchImage(MotionEvent.ACTION_DOWN);
        // Touching the image while the panel is open shows a toast rather than comparing.
        assertEquals(activity.getString(R.string.exit_retouch_tips), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_panel_pro);
        assertEquals(PurchaseBActivity.class.getName(), nextStarted());
        click(R.id.btn_panel_done);
        assertFalse(activity.findViewById(R.id.beauty_panel).isShown());
        click(R.id.iv_query_model);
        assertTrue(activity.findViewById(R.id.btn_query_close).isShown());
        // Back closes the open query view first instead of leaving the screen, and the use tip is
        // shown again.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.btn_query_close).isShown());
        assertTrue(activity.useTipTv.isShown());
    }

    @Test
    public void previewSaveAndBackKeepTheProjectThatHistoryReopens() throws InterruptedException {
        startBeauty();
        click(R.id.btn_preview);
        assertEquals(GalleryActivity.class.getName(), nextStarted());
        // Each of two saves opens the share screen.
        for (int save = 0; save < 2; save++) {
            click(R.id.btn_save);
            assertEquals(ShareActivity.class.getName(), nextStarted());
        }
        long id = SelfieDataHolder.getInstance().project.id;
        EventDebugManager events = EventDebugManager.getInstance();
        // Clears the debug event log and its filters, so the final check counts only events logged
        // while leaving and reopening.
        events.setVersion(null);
        events.setSearch("");
        events.clearEvents();
        // Leaving takes two back presses with a real 850 ms pause between them; only after the
        // second is the activity expected to finish.
        activity.onBackPressed();
        Thread.sleep(850);
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        controller.pause().stop().destroy();
        // Leaving has stored the project under its id, with its data file and a cover image.
        assertTrue(new File(PathUtil.projectDir + "/" + id + "/project.dat").exists());
        assertTrue(new File(PathUtil.projectDir + "/" + id + "/selfie_cover.png").exists());
        // Reopening from history by that id must restore the same project with beauty shown and
        // the save button visible.
        launch(new Intent().putExtra("fromPlace", "HISTORY").putExtra("curProjectId", id));
        waitFor(() -> activity.currentFaceInfo.isBeautyVisible);
        assertEquals(id, SelfieDataHolder.getInstance().project.id);
        assertTrue(activity.saveIv.isShown());
        // Exactly one event is expected between the clear above and this point.
        events.requestEvents(logged -> assertEquals(1, logged.size()));
    }

    @Test
    public void legacyHistoryProjectKeepsTheFacesItConverted() {
        // A version 1 project whose second face has only isNaturalVisible set. Opening it from
        // history must carry that over as isBeautyVisible on the same face.
        Project legacy = new Project(4);
        legacy.id = 7;
        legacy.version = 1;
        legacy.projectSelfie.faceInfos = new ArrayList<>(List.of(new SelfieFaceInfo(), new SelfieFaceInfo()));
        legacy.projectSelfie.faceInfos.get(1).isNaturalVisible = true;
        ProjectManager.getInstance().saveProject(legacy, BitmapFactory.decodeFile(image()), null);
        launch(new Intent().putExtra("fromPlace", "HISTORY").putExtra("curProjectId", 7L));
        waitFor(() -> activity.getFaceDetector().faces.size() == 2);
        assertTrue(SelfieDataHolder.getInstance().project.projectSelfie.faceInfos.get(1).isBeautyVisible);
    }

    @Test
    public void unknownHistoryProjectClosesAndLeavingAsksTwice() {
        // A history launch with an id that has no saved project closes at once, and so does one
        // with no id at all.
        launch(new Intent().putExtra("fromPlace", "HISTORY").putExtra("curProjectId", 1L));
        assertTrue(activity.isFinishing());
        launch(new Intent().putExtra("fromPlace", "HISTORY"));
        assertTrue(activity.isFinishing());
        startBeauty();
        click(R.id.btn_custom);
        // The first panel exit only shows the press-again toast and keeps the screen; the second
        // finishes it.
        click(R.id.btn_panel_exit);
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        click(R.id.btn_panel_exit);
        waitFor(activity::isFinishing);
    }
}
