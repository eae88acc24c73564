/*
 * Runs the portrait beauty editor. onCreate either reloads a saved project or builds a new one
 * from intent extras; a reloaded project from another feature has its results and parameters
 * reset. The project goes into the shared SelfieDataHolder, and an ImageDrawer is pointed at the
 * source image on a surface view. Helper objects for face detection, selfie rendering and export
 * call back into public methods here, such as onFaceDetectStart, onFaceDetectResult and
 * selectFace, which switch the current face and refresh which toolbar controls are visible. Saving
 * and leaving both save the cover and project, and the renderer and pools are released once, on a
 * finishing pause or on destroy.
 */
package com.prilaren.prettyo.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.accordion.perfectme.util.BitmapUtil;
import com.changpeng.enhancefox.MyApplication;
import com.changpeng.enhancefox.R;
import com.changpeng.enhancefox.activity.BaseEditActivity;
import com.changpeng.enhancefox.activity.GalleryActivity;
import com.changpeng.enhancefox.activity.PurchaseBActivity;
import com.changpeng.enhancefox.activity.ShareActivity;
import com.changpeng.enhancefox.activity.album.AlbumGalleryActivity;
import com.changpeng.enhancefox.activity.panel.BeautyPanel;
import com.changpeng.enhancefox.manager.AdManager;
import com.changpeng.enhancefox.manager.ProjectManager;
import com.changpeng.enhancefox.model.Project;
import com.changpeng.enhancefox.model.SelfieFaceInfo;
import com.changpeng.enhancefox.model.SelfieParam;
import com.changpeng.enhancefox.model.event.ProjectsUpdateEvent;
import com.changpeng.enhancefox.state.ProjectState;
import com.changpeng.enhancefox.util.ImageUtil;
import com.changpeng.enhancefox.util.PathUtil;
import com.changpeng.enhancefox.util.SelfieDataHolder;
import com.changpeng.enhancefox.util.SpUtil;
import com.changpeng.enhancefox.view.ChangeFaceNoticeView;
import com.changpeng.enhancefox.view.dialog.CustomTipDialog;
import com.changpeng.enhancefox.view.dialogview.QueryModelDialogView;
import com.changpeng.enhancefox.view.guide.EditWholeContrastGuideView;
import com.prilaren.prettyo.media.view.SimpleSurfaceView;
import com.prilaren.prettyo.model.EditStatus;
import com.prilaren.prettyo.model.IdGenerator;
import com.prilaren.prettyo.model.image.MatrixPool;
import com.prilaren.prettyo.model.image.RoundPool;
import com.prilaren.prettyo.view.FaceDetectView;
import com.prilaren.prettyo.view.MaskView;
import com.prilaren.prettyo.view.TouchControlView;
import com.prilaren.prettyo.view.XConstraintLayout;
import com.prilaren.prettyo.view.manual.BaseTouchView;
import com.prilaren.prettyo.view.manual.TransformView;
import com.prilaren.utils.FileUtil;

import ext.basic.util.CommonUtil;
import ext.media.ads.callback.AdCallback;
import ext.media.file.UriUtil;
import ext.media.kit.detect.face.FaceDetectConfig;
import lib.media.editor.render.drawer.DrawListener;
import render.image.ImageDrawer;
import render.image.ImageRenderer;
import ext.media.kit.render.core.image.MatrixUpdateTask;
import ext.media.kit.util.ClickUtil;
import ext.media.kit.util.ScreenUtil;
import ext.media.kit.util.ThreadUtil;
import ext.media.kit.util.TransformController;
import ext.media.stats.Analytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class BeautyEditActivity extends BaseEditActivity {
    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.rl_detect)
    RelativeLayout rlDetect;
    @BindView(R.id.rl_enhanced)
    RelativeLayout rlEnhanced;
    @BindView(R.id.iv_contrast)
    ImageView contrastIv;
    @BindView(R.id.render_sv)
    SimpleSurfaceView renderSv;
    @BindView(R.id.face_detect_view)
    FaceDetectView faceDetectView;
    @BindView(2131296735)
    RelativeLayout faceLoading;
    @BindView(R.id.btn_save)
    View saveIv;
    @BindView(2131297027)
    View ivSave;
    @BindView(R.id.top_loading)
    RelativeLayout topLoading;
    @BindView(R.id.iv_mask_2)
    View ivMask2;
    @BindView(R.id.iv_mask_3)
    View ivMask3;
    @BindView(R.id.control_layout)
    FrameLayout controlLayout;
    @BindView(R.id.surface_layout)
    FrameLayout surfaceLayout;
    @BindView(R.id.rl_multi_face)
    RelativeLayout multiFaceIv;
    @BindView(R.id.top_bar)
    View topBar;
    @BindView(R.id.tv_headline)
    TextView tvHeadline;
    @BindView(R.id.btn_start)
    TextView tvStart;
    @BindView(R.id.tv_detect)
    View tvDetect;
    @BindView(R.id.btn_custom)
    RelativeLayout customeBtn;
    @BindView(R.id.btn_preview)
    View btnPreview;
    @BindView(R.id.btn_save_start)
    View tvSave;
    @BindView(R.id.bottom_bar)
    View bottomBar;
    @BindView(R.id.iv_query_model)
    ImageView ivQueryModel;
    @BindView(R.id.root_view)
    XConstraintLayout rootView;
    @BindView(R.id.main_view)
    RelativeLayout mainView;
    @BindView(R.id.iv_btn_after)
    View btnAfter;
    @BindView(R.id.iv_btn_after_sel)
    View btnAfterSel;
    @BindView(R.id.iv_btn_before)
    View btnBefore;
    @BindView(R.id.iv_btn_before_sel)
    View btnBeforeSel;
    @BindView(R.id.tv_compare)
    TextView tvCompare;
    @BindView(R.id.rl_change)
    RelativeLayout rlChange;
    @BindView(R.id.transform_view)
    TransformView transformView;
    @BindView(R.id.edit_whole_contrast_guide)
    EditWholeContrastGuideView editWholeContrastGuideView;
    @BindView(R.id.surface_mask_view)
    View surfaceMaskView;
    @BindView(R.id.use_tip_tv)
    TextView useTipTv;
    @BindView(R.id.iv_change_face)
    ImageView mIvChangeFace;
    /**
     * Created on first use by showQueryModelDialog, added to mainView once and reused after that;
     * while it is showing, back only hides it.
     */
    private QueryModelDialogView queryModelDialog;
    /**
     * Created on first use by getMaskView and sized to the controller's display size by
     * updateMaskViewSize.
     */
    private MaskView maskView;

    /**
     * Holds the view transform of the image. updateRenderParams and refreshRenderMask push its
     * matrix to the renderer, and its display size sets the size of the touch and mask overlays.
     */
    public final TransformController editController = new TransformController();

    private BeautyPanel beautyPanel;
    private ExportHelper exportHelper;
    /**
     * Created only in onFaceDetectStart; until then applySelfieParam does nothing.
     */
    private SelfieRenderHelper selfieRenderer;
    /**
     * Set to null by releaseEngine, which is why most callers check for null before using it.
     */
    private ImageDrawer renderer;
    private TouchControlView touchView;
    private CustomTipDialog customTipDialog;
    private final BaseTouchView.TouchCallback touchListener = new BeautyTouchListener(this);
    /**
     * Time of the last exit toast shown by showExitTip, used to show it at most once every 2500
     * ms.
     */
    private long lastToastTime;
    /**
     * Time of the last press handled by tryExit; a second press within 2000 ms of it leaves the
     * editor.
     */
    private long lastBackPressTime;
    /**
     * When set, the next tryExit call clears it and exits at once, without the double-press check.
     */
    private boolean exitPending;
    public boolean legacyProject = false;
    /**
     * Chooses which save button is shown, and whether a finished save returns RESULT_OK to the
     * caller or opens ShareActivity.
     */
    private boolean fromScanAlbum = false;
    /**
     * saving is set by saveAndExit and blocks back, clickBack and tryExit from then on. released
     * makes releaseEngine run only once.
     */
    private boolean saving, released = false;
    /**
     * finishRequested is set when a history project cannot be loaded, so that onCreate stops
     * before any setup. beautyEnabled is set by enterBeautyMode and makes saveAndExit export a
     * preview before finishing.
     */
    private boolean finishRequested, beautyEnabled = false;
    /**
     * True only when the project was opened from history. It stops onEditFinished from marking the
     * project list as changed.
     */
    private boolean fromHistory;
    /**
     * Starts as a blank info so that early visibility checks have an object to read. selectFace
     * replaces it with an entry from the project's face list.
     */
    public SelfieFaceInfo currentFaceInfo = new SelfieFaceInfo();
    /**
     * Either a content URI string or a file path; onCreate checks which one it is before handing
     * it to the renderer.
     */
    public String imagePath;
    private Project project;
    private String fromPlace;
    private FaceDetectHelper faceDetector;
    private final DrawListener renderListener = new BeautyRenderListener(this);
    private final TransformController.Callback editListener = new BeautyTransformListener(this);
    /**
     * Passed to AdManager.tryShowAd, so that the export resumes through continueSave once an ad
     * flow finishes.
     */
    private AdCallback exportCallback = this::continueSave;

    private BeautyPanel.Callback panelListener = new BeautyPanelListener(this);

    /**
     * Setup runs in a fixed order. First the project is resolved from history or from the extras,
     * and the method returns early if that fails. Then the image cache may be trimmed, the
     * renderer is attached to the surface, and the origin bitmap is loaded. Finally the layout
     * sizing is posted once the bitmap's size is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_edit);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // This flag chooses between the two save buttons here, and it also changes how onDestroy
        // and navigateAfterSave behave.
        fromScanAlbum = intent.getBooleanExtra("fromScanAlbum", false);
        fromPlace = intent.getStringExtra("fromPlace");
        if ("HISTORY".equals(fromPlace)) {
            // A value of -1 means no project id was passed; it takes the branch that finishes
            // without loading.
            long projectId = intent.getLongExtra("curProjectId", -1);
            fromHistory = true;
            if (projectId != -1) {
                this.project = ProjectManager.getInstance().getProject(projectId);
                // If the id no longer matches a stored project, the activity finishes. The flag
                // also makes the shared check below return before any renderer setup.
                if (this.project == null) {
                    finish();
                    finishRequested = true;
                } else {
                    // A project from another feature is converted in place. Its stale result file
                    // is deleted, each face gets default parameters, and faces that had any older
                    // effect visible are marked as beautified.
                    if (this.project.isNotPrettyProject()) {
                        String curResult = project.projectSelfie.curResult;
                        if (!TextUtils.isEmpty(curResult)) {
                            File file = new File(curResult);
                            if (file.exists()) {
                                file.delete();
                            }
                            project.projectSelfie.curResult = null;
                        }
                        // A null face list is left as it is; onFaceDetectResult builds it later
                        // from the detected count.
                        List<SelfieFaceInfo> faceInfos = project.projectSelfie.faceInfos;
                        if (faceInfos != null) {
                            for (SelfieFaceInfo info : faceInfos) {
                                info.selfieParam = SelfieDataHolder.defaultSelfieParam();
                                if (info.isNaturalVisible || info.isRefinedVisible || info.isAiVisible) {
                                    info.isBeautyVisible = true;
                                    info.isBeautyOver = true;
                                }
                            }
                        }
                        // This flag makes onFaceDetectResult rebuild a face list whose count differs,
                        // and makes selectFace force beauty on for a single face.
                        legacyProject = true;
                        project.isFree = true;
                        project.version = Project.getCurrentVersion();
                    }
                    // History projects always render from their stored original; the intent's
                    // imagePath is not read on this path.
                    imagePath = project.curOrigin;
                    SelfieDataHolder.getInstance().setProject(project);
                }
            } else {
                // Reached only when the id extra is missing. At this point project is still null,
                // so the holder is given null before the activity finishes.
                SelfieDataHolder.getInstance().setProject(project);
                finishRequested = true;
            }
        } else {
            // Any place other than HISTORY is treated as an album launch, and a new project is
            // built from the intent extras.
            fromPlace = "ALBUM";
            fromHistory = false;
            project = new Project(4);
            // The id is the low 64 bits of a random UUID. saveProjectCover later uses it as the
            // project's folder name.
            project.id = UUID.randomUUID().getLeastSignificantBits();
            project.isModel = intent.getBooleanExtra("isModel", false);
            imagePath = intent.getStringExtra("imagePath");
            project.curOrigin = imagePath;
            String mimeType = intent.getStringExtra("saveMimeType");
            // When no save type is passed, png is used. saveProjectCover writes a .jpg cover only
            // when the type is exactly "jpeg".
            if (mimeType == null) {
                mimeType = "png";
            }
            project.saveMimeType = mimeType;
            project.demoOrigin = intent.getStringExtra("before");
            project.demoResult = intent.getStringExtra("after");
            project.demoResult2 = intent.getStringExtra("after2");
            project.resolution = intent.getLongExtra("resolution", 2073600);
            project.projectSelfie.saveImageMinWidth = intent.getIntExtra("saveMinW", 0);
            SelfieDataHolder.getInstance().setProject(project);
        }
        if (finishRequested) {
            finish();
            return;
        }
        // Free the image cache when the device or the heap is short of memory
        ActivityManager activityManager = (ActivityManager) MyApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // The cache is cleared if either test holds: less than 2 GB of system memory is free, or
        // less than 300 MiB of heap headroom is left. Headroom is free heap plus the heap not yet
        // allocated. For example, max 512 MiB, total 300 MiB and free 50 MiB gives 50 + 212 = 262
        // MiB, which clears the cache.
        if (memoryInfo.availMem / 1024f / 1024f / 1024f < 2f
                || (long) ((Runtime.getRuntime().freeMemory()
                + (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory())) / 1048576f) < 300) {
            try {
                com.bumptech.glide.Glide.get(MyApplication.context).clearMemory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clears the shared id and edit state that earlier editor sessions in the same process may
        // have left behind.
        IdGenerator.reset();
        EditStatus.reset();
        // The top loading layer stays up until onFaceDetectStart swaps it for the face loading
        // layer.
        setLoading(true);
        if (fromScanAlbum) {
            ivSave.setVisibility(View.INVISIBLE);
            tvSave.setVisibility(View.VISIBLE);
        } else {
            ivSave.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.INVISIBLE);
        }
        transformView.setTouchCallback(touchListener);
        editController.setCallback(editListener);
        faceDetector = new FaceDetectHelper(this);
        exportHelper = new ExportHelper(this);
        // The renderer is created only once and is registered as a callback on the surface holder,
        // so its setup follows the surface's lifecycle.
        if (renderer == null) {
            renderer = new ImageDrawer();
            renderer.setListener(renderListener);
            renderSv.getHolder().addCallback(renderer);
        }
        if (UriUtil.isContentUri(imagePath)) {
            renderer.setImageUri(getApplicationContext(), Uri.parse(imagePath));
        } else {
            renderer.setImagePath(imagePath);
        }
        // A bitmap already in the holder is reused; otherwise the project's original is decoded
        // here. If decoding fails, the activity finishes.
        Bitmap originBitmap = SelfieDataHolder.getInstance().originBitmap;
        if (originBitmap == null) {
            SelfieDataHolder.getInstance().originBitmap = ImageUtil.decodeFile(this.project.curOrigin);
            originBitmap = SelfieDataHolder.getInstance().originBitmap;
        }
        if (originBitmap == null) {
            finish();
        } else {
            int imgW = originBitmap.getWidth();
            int imgH = originBitmap.getHeight();
            // The size is passed on, but onLayoutSizeChanged only uses it to retry; the actual
            // sizing reads the view and screen dimensions.
            postLayoutSize(imgW, imgH);
            faceDetector.renderer = renderer;
            exportHelper.renderer = renderer;
            FaceDetectConfig.setMode(3);
        }
        // These layers only swallow touches so the views beneath them stay untouched
        ivMask2.setOnClickListener(v -> { });
        ivMask3.setOnClickListener(v -> { });
        topLoading.setOnClickListener(v -> { });
        faceLoading.setOnClickListener(v -> { });
        // These click handlers are set in code. The back, save and preview buttons are bound
        // through ButterKnife @OnClick annotations further down.
        tvStart.setOnClickListener(this::onStartClick);
        customeBtn.setOnClickListener(this::onTipClick);
        ivQueryModel.setOnClickListener(this::onHelpClick);
        contrastIv.setOnClickListener(this::onCompareToggle);
        btnBefore.setOnClickListener(this::onCompareDown);
        btnAfter.setOnClickListener(this::onCompareUp);
        tvDetect.setOnClickListener(this::onDetectClick);
    }

    /**
     * Temp files are deleted on a background thread. The shared holder is cleared only for
     * non-scan-album launches, and a ProjectsUpdateEvent is posted so that project lists can
     * reload.
     */
    @Override
    protected void onDestroy() {
        ThreadUtil.runBackground(() -> FileUtil.deleteFile(PathUtil.tempDir));
        setLoading(false);
        releaseEngine();
        if (!fromScanAlbum) {
            SelfieDataHolder.getInstance().clear();
        }
        EventBus.getDefault().post(new ProjectsUpdateEvent("update projects when ImageEditActivity onDestroy"));
        super.onDestroy();
    }

    /**
     * Asks for sizing after a 100 ms delay. onLayoutSizeChanged calls this again while
     * transformView still has zero height, so it keeps retrying every 100 ms until layout has
     * happened.
     */
    private void postLayoutSize(final int imgW, final int imgH) {
        if (transformView == null) {
            return;
        }
        transformView.postDelayed(() -> onLayoutSizeChanged(imgW, imgH), 100);
    }

    /**
     * Gives the surface, control and face-loading layers the screen width and the current height
     * of transformView, so that the three layers overlap exactly.
     */
    private void syncLayoutSizes() {
        int h = transformView.getHeight();
        int w = ScreenUtil.getScreenWidth();
        ConstraintLayout.LayoutParams lp;
        lp = (ConstraintLayout.LayoutParams) surfaceLayout.getLayoutParams();
        lp.width = w;
        lp.height = h;
        surfaceLayout.setLayoutParams(lp);
        lp = (ConstraintLayout.LayoutParams) controlLayout.getLayoutParams();
        lp.width = w;
        lp.height = h;
        controlLayout.setLayoutParams(lp);
        lp = (ConstraintLayout.LayoutParams) faceLoading.getLayoutParams();
        lp.width = w;
        lp.height = h;
        faceLoading.setLayoutParams(lp);
    }

    /**
     * Can be reached from both onPause and onDestroy. The released flag keeps the renderer and
     * pool cleanup to a single run, and nulling renderer disables later calls that check it.
     */
    private void releaseEngine() {
        if (released) {
            return;
        }
        released = true;
        if (renderer != null) {
            renderer.clearListener();
            renderer.releaseResources();
            renderer = null;
        }
        RoundPool.getInstance().clear();
        MatrixPool.getInstance().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resources are released here only when the activity is really finishing. A plain pause keeps
     * the renderer, and onStop only pauses rendering.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            releaseEngine();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (renderer != null) { renderer.pauseRendering(); }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back never finishes the activity directly; it goes through saveAndExit, which finishes after
     * the project has been saved.
     */
    @Override
    public void onBackPressed() {
        if (queryModelDialog != null && queryModelDialog.isShowing()) {
            queryModelDialog.hide();
            return;
        }
        // Only an open query dialog is closed by back. Otherwise presses closer than 800 ms apart,
        // and presses while saving, are ignored.
        if (!isFinishing() && !saving && ClickUtil.isClickAllowed(800)) {
            saveAndExit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A toast is built on every call but shown only if more than 2500 ms have passed since the
     * last one shown. For example, calls at 0, 1000 and 3000 ms show toasts at 0 and 3000.
     */
    void showExitTip() {
        Toast toast = Toast.makeText(BeautyEditActivity.this, getString(R.string.exit_retouch_tips), Toast.LENGTH_SHORT);
        if (System.currentTimeMillis() - lastToastTime > 2500) {
            toast.show();
            lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Does nothing while saving. For example, a press at 0 ms shows a toast, and a press at 1500
     * ms is within 2000 ms, so it saves and exits. A press at 2500 ms instead would reset the
     * window and show the toast again.
     */
    void tryExit() {
        if (!saving) {
            if (exitPending) {
                exitPending = false;
                saveAndExit();
            } else {
                // A second press within two seconds confirms leaving
                long now = System.currentTimeMillis();
                if (now - lastBackPressTime <= 2000) {
                    lastBackPressTime = now;
                    saveAndExit();
                } else {
                    lastBackPressTime = now;
                    Toast.makeText(getApplicationContext(), getString(2131755391), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The touch view is a UI view, so its size is updated on the main thread; this lets callers on
     * other threads request the update.
     */
    void postTouchViewSizeUpdate() {
        ThreadUtil.runOnMainThread(this::updateTouchViewSize);
    }

    void stopRenderer() {
        if (renderer != null) {
            renderer.pauseRendering();
        }
    }

    void openPurchase(String from) {
        Intent intent = new Intent(this, PurchaseBActivity.class);
        intent.putExtra("isFrom", from);
        startActivity(intent);
        overridePendingTransition(2130772004, 2130772002);
    }

    /**
     * Works only while compare mode is on and the image has loaded. Pressing down shows the
     * original and lifting up shows the result again; other actions such as move or cancel are
     * ignored.
     */
    void onCompareTouch(MotionEvent event) {
        if (renderer == null || !renderer.isImageLoaded()) {
            return;
        }
        if (contrastIv.isSelected()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                renderer.setShowOrigin(true);
                tvCompare.setText(getString(R.string.compare_hold));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                renderer.setShowOrigin(false);
                tvCompare.setText(getString(R.string.compare_release));
            }
        }
    }

    /**
     * Recreates the export helper if it is missing. The isSave flag itself, not an export outcome,
     * is passed to navigateAfterSave as succeed: a save leads to sharing or to returning a result,
     * and a preview leads to a gallery screen.
     */
    void processAndExport(boolean isSave) {
        if (exportHelper == null) {
            exportHelper = new ExportHelper(BeautyEditActivity.this);
            exportHelper.renderer = renderer;
        }
        exportHelper.export(isSave, path -> navigateAfterSave(isSave, path));
    }

    /**
     * Model projects are skipped entirely. The cover is the result scaled to 300 px wide while
     * keeping the aspect ratio. For example, 1080x1920 gives 1920 * 300 / 1080 = 533 px high.
     * coverPath is set only if the write succeeds, and the scaled copy is then recycled.
     */
    public void saveProjectCover() {
        if (!project.isModel) {
            Bitmap bmSource = SelfieDataHolder.getInstance().resultBitmap;
            if (bmSource != null) {
                int finalH = (int) ((float) (bmSource.getHeight() * 300) / bmSource.getWidth());
                Bitmap lowerBm = ImageUtil.scaleBitmap(bmSource, 300, finalH, false);
                if (lowerBm != null) {
                    String pathTo = PathUtil.projectDir + File.separator + project.id;
                    if ("jpeg".equals(project.saveMimeType)) {
                        pathTo = pathTo + File.separator + "selfie_cover.jpg";
                    } else {
                        pathTo = pathTo + File.separator + "selfie_cover.png";
                    }
                    boolean success = ImageUtil.saveBitmap(lowerBm, pathTo, 100, project.saveMimeType);
                    if (success) {
                        project.coverPath = pathTo;
                    }
                    BitmapUtil.recycle(lowerBm);
                }
            }

            // The project is saved even if there is no result bitmap or no cover was written. Its
            // selfie data is then saved with curMode set to 3.
            ProjectManager.getInstance().saveProject(project, SelfieDataHolder.getInstance().originBitmap, SelfieDataHolder.getInstance().resultBitmap);

            if (project != null && !project.isModel) {
                project.projectSelfie.curMode = 3;
                ProjectManager.getInstance().saveProjectSelfie(project, SelfieDataHolder.getInstance().originBitmap, SelfieDataHolder.getInstance().resultBitmap);
            }
        }
    }

    /**
     * The controller's viewport is taken from the renderer only the first time. After that, only
     * the controller's current matrix is pushed to the image layer.
     */
    public void updateRenderParams() {
        if (renderer != null) {
            if (!editController.isInitialized()) {
                int[] viewport = renderer.getImageRenderer().getViewport();
                editController.setViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            }
            float[] renderMatrix = editController.getMatrix();
            renderer.getImageRenderer().setMatrix(renderMatrix);
        }
    }

    /**
     * Creates the touch view on first use. It returns early when the size already matches, so
     * repeated calls do not cause a new layout.
     */
    public void updateTouchViewSize() {
        if (touchView == null) {
            getTouchView();
        }
        Size targetSize = editController.getDisplaySize();
        if (targetSize.equals(touchView.getViewSize())) {
            return;
        }
        touchView.setViewSize(targetSize.getWidth(), targetSize.getHeight());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) touchView.getLayoutParams();
        lp.width = targetSize.getWidth();
        lp.height = targetSize.getHeight();
        touchView.setLayoutParams(lp);
    }

    /**
     * Works the same way as updateTouchViewSize, but for the mask overlay.
     */
    public void updateMaskViewSize() {
        if (maskView == null) {
            getMaskView();
        }
        Size targetSize = editController.getDisplaySize();
        if (targetSize.equals(maskView.getViewSize())) {
            return;
        }
        maskView.setViewSize(targetSize.getWidth(), targetSize.getHeight());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) maskView.getLayoutParams();
        lp.width = targetSize.getWidth();
        lp.height = targetSize.getHeight();
        maskView.setLayoutParams(lp);
    }

    public FaceDetectHelper getFaceDetector() {
        return faceDetector;
    }

    /**
     * Adds the view once, at the child index just after transformView, so it draws on top of it.
     * It is constrained to the surface area above the bottom bar and starts at 1x1 until
     * updateTouchViewSize gives it its real size.
     */
    public TouchControlView getTouchView() {
        if (touchView != null) return touchView;
        touchView = new TouchControlView(this);
        touchView.bind(this);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(1, 1);
        lp.topToTop = surfaceLayout.getId();
        lp.bottomToTop = bottomBar.getId();
        lp.startToStart = surfaceLayout.getId();
        lp.endToEnd = surfaceLayout.getId();
        rootView.addView(touchView, rootView.indexOfChild(transformView) + 1, lp);
        return touchView;
    }

    /**
     * Placed like the touch view, just after transformView in drawing order. If both exist, the
     * one created later sits directly above transformView.
     */
    public MaskView getMaskView() {
        if (maskView != null) return maskView;
        maskView = new MaskView(this);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(1, 1);
        lp.topToTop = surfaceLayout.getId();
        lp.bottomToTop = bottomBar.getId();
        lp.startToStart = surfaceLayout.getId();
        lp.endToEnd = surfaceLayout.getId();
        rootView.addView(maskView, rootView.indexOfChild(transformView) + 1, lp);
        return maskView;
    }

    /**
     * The loading layer is hidden first in every case. After a save, a scan-album launch returns
     * RESULT_OK and finishes, and any other launch opens ShareActivity. After a preview, one of
     * the two gallery screens opens, and this activity stays alive.
     */
    public void navigateAfterSave(boolean succeed, String path) {
        topLoading.setVisibility(View.INVISIBLE);
        if (succeed) {
            if (fromScanAlbum) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                this.finish();
            } else {
                Intent intent = new Intent(BeautyEditActivity.this, ShareActivity.class);
                intent.putExtra("bmIndex", 311);
                intent.putExtra("isFromHistory", false);
                intent.putExtra("saveMimeType", project.saveMimeType);
                intent.putExtra("projectType", 4);
                startActivityForResult(intent, 102);
            }
        } else {
            if (fromScanAlbum) {
                Intent intent = new Intent(BeautyEditActivity.this, AlbumGalleryActivity.class);
                intent.putExtra("isFromHistory", fromHistory);
                intent.putExtra("saveMimeType", project.saveMimeType);
                intent.putExtra("projectType", 4);
                intent.putExtra("faceCount", project.faceCount);
                startActivity(intent);
            } else {
                Intent intent = new Intent(BeautyEditActivity.this, GalleryActivity.class);
                intent.putExtra("isFromHistory", false);
                intent.putExtra("saveMimeType", project.saveMimeType);
                intent.putExtra("projectType", 4);
                intent.putExtra("faceCount", project.faceCount);
                startActivity(intent);
            }
        }
    }

    /**
     * Called on the UI thread through onRefreshRequested. It swaps the surface mask and top
     * loading for the face loading layers, then creates and starts a SelfieRenderHelper that
     * shares this activity's renderer.
     */
    public void onFaceDetectStart() {
        surfaceLayout.removeView(surfaceMaskView);
        setLoading(false);
        ivMask3.setVisibility(View.VISIBLE);
        faceLoading.setVisibility(View.VISIBLE);
        selfieRenderer = new SelfieRenderHelper(this);
        selfieRenderer.renderer = this.renderer;
        selfieRenderer.start();
    }

    /**
     * The error code is ignored. Because saveAndExit also passes this method as its export
     * callback, both paths end in onEditFinished on a background thread.
     */
    public void onImageLoadFailed(String errorCode) {
        ThreadUtil.runBackground(this::onEditFinished);
    }

    /**
     * Does its disk work on the calling thread and finishes through the UI thread. Only new
     * projects mark the project list as changed and log the exit event.
     */
    public void onEditFinished() {
        saveProjectCover();
        if (!fromHistory) {
            ProjectState.projectsChanged = true;
            Analytics.logEvent("人像美颜_编辑页_返回", "2.8");
        }
        runOnUiThread(this::finish);
    }

    /**
     * Simulates a tap on the multi-face button; showChangeFaceNotice uses this as its notice
     * callback.
     */
    public void onMultiFaceClick() {
        if (multiFaceIv != null) {
            multiFaceIv.callOnClick();
        }
    }

    /**
     * Runs after the ad flow started in clickSave. It does nothing if the activity is already
     * finishing or destroyed.
     */
    public void continueSave() {
        if (!isDestroyed() && !isFinishing()) {
            processAndExport(true);
        }
    }

    /**
     * If saving throws, the error is only logged and the finish call after it is skipped.
     */
    public void onTaskFinished() {
        try {
            saveProjectCover();
            runOnUiThread(this::finish);
        } catch (Exception e) {
            Log.e("BaseActivity", "onFinish: " + e);
        }
    }

    /**
     * Each call adds a new full-size notice to mainView; enterBeautyMode posts a call 100 ms after
     * beauty is turned on.
     */
    public void showChangeFaceNotice() {
        ChangeFaceNoticeView noticeView = new ChangeFaceNoticeView(this);
        noticeView.setCallback(this::onMultiFaceClick);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(noticeView, layoutParams);
    }

    /**
     * Hides the detect prompt and shows the face loading layer. Detection is then limited to the
     * rectangle the user chose on faceDetectView, and the controller's selection is cleared
     * afterwards.
     */
    public void onDetectClick(View view) {
        rlDetect.setVisibility(View.GONE);
        faceLoading.setVisibility(View.VISIBLE);
        selfieRenderer.detectFace(faceDetectView.getSelectRect());
        editController.setSelectRect(null);
    }

    public void onStartClick(View view) {
        enterBeautyMode();
    }

    public void onTipClick(View view) {
        showCustomTip();
    }

    /**
     * Fast repeated taps are ignored. Each accepted tap logs two analytics events before the help
     * dialog opens.
     */
    public void onHelpClick(View view) {
        if (ImageUtil.isFastClick()) {
            return;
        }
        CommonUtil.logEvent("人像美颜_编辑页_问号", "2.8");
        CommonUtil.logEvent("新引导方式_人脸增强_点击问号进入", "2.5");
        showQueryModelDialog();
    }

    /**
     * The selected state is read before it is flipped at the end. Turning compare on hides the
     * before/after switch, enables hold-to-compare in onCompareTouch, and shows the guide only the
     * first time, counted in SpUtil. Turning it off shows the switch again with after selected.
     * Either way, the result is shown.
     */
    public void onCompareToggle(View view) {
        tvCompare.setText(getString(R.string.compare_release));
        renderer.setShowOrigin(false);
        if (contrastIv.isSelected()) {
            rlChange.setVisibility(View.VISIBLE);
            btnBeforeSel.setVisibility(View.INVISIBLE);
            btnAfterSel.setVisibility(View.VISIBLE);
        } else {
            rlChange.setVisibility(View.INVISIBLE);
            int times = SpUtil.getInt("times_whole_contrast", 0);
            if (times == 0) {
                editWholeContrastGuideView.setVisibility(View.VISIBLE);
                SpUtil.putInt("times_whole_contrast", times + 1);
            }
        }
        contrastIv.setSelected(!contrastIv.isSelected());
    }

    /**
     * Bound as the click handler of the before button: it marks before as selected and shows the
     * original image.
     */
    public void onCompareDown(View view) {
        tvCompare.setText(getString(R.string.compare_hold));
        btnBeforeSel.setVisibility(View.VISIBLE);
        btnAfterSel.setVisibility(View.INVISIBLE);
        renderer.setShowOrigin(true);
    }

    /**
     * Bound as the click handler of the after button: it marks after as selected and goes back to
     * showing the result.
     */
    public void onCompareUp(View view) {
        tvCompare.setText(getString(R.string.compare_release));
        btnBeforeSel.setVisibility(View.INVISIBLE);
        btnAfterSel.setVisibility(View.VISIBLE);
        renderer.setShowOrigin(false);
    }

    /**
     * A zero height means transformView has not been laid out yet, so this retries instead of
     * sizing the layers to zero.
     */
    public void onLayoutSizeChanged(int w, int h) {
        if (transformView.getHeight() == 0) {
            postLayoutSize(w, h);
        } else {
            syncLayoutSizes();
        }
    }

    /**
     * For example, with faceInfo[0] = 2 and no stored list, two blank infos are created. A legacy
     * project that stored 3 faces but now detects 2 is rebuilt with 2. A non-legacy project that
     * stored 3 keeps all 3. The toolbar is refreshed even when the result is empty.
     */
    public void onFaceDetectResult(float[] faceInfo) {
        // faceInfo[0] holds the face count. An existing face list is kept, even if the count
        // changed, unless the project is legacy and its list has another count.
        if (faceInfo != null && faceInfo.length > 0) {
            project.faceCount = (int) faceInfo[0];
            if (project.projectSelfie.faceInfos == null
                    || legacyProject && project.projectSelfie.faceInfos.size() != project.faceCount) {
                project.projectSelfie.faceInfos = new ArrayList<>();
                for (int i = 0; i < project.faceCount; i++) {
                    SelfieFaceInfo info = new SelfieFaceInfo();
                    project.projectSelfie.faceInfos.add(info);
                }
            }
        }
        updateControlVisibility();
    }

    /**
     * Detection callbacks may arrive off the UI thread, so the restart is posted to it.
     */
    public void onRefreshRequested() {
        runOnUiThread(this::onFaceDetectStart);
    }

    /**
     * Turns beauty on for both the session and the current face, shows the result instead of the
     * original, and pushes the face's parameters to the selfie renderer. The change-face notice is
     * posted 100 ms later.
     */
    private void enterBeautyMode() {
        beautyEnabled = true;
        currentFaceInfo.isBeautyVisible = true;
        renderer.setShowOrigin(false);
        applySelfieParam();
        if (currentFaceInfo.isBeautyVisible) {
            contrastIv.setSelected(false);
            rlChange.setVisibility(View.VISIBLE);
            btnBeforeSel.setVisibility(View.INVISIBLE);
            btnAfterSel.setVisibility(View.VISIBLE);
            tvCompare.setVisibility(View.VISIBLE);
        } else {
            rlChange.setVisibility(View.INVISIBLE);
            tvCompare.setVisibility(View.INVISIBLE);
            contrastIv.setVisibility(View.INVISIBLE);
        }
        updateControlVisibility();
        tvStart.postDelayed(this::showChangeFaceNotice, 100);
    }

    /**
     * When faceCount > 1 and the multi-face button is not yet visible, the export and compare
     * tools are hidden and the headline is shown. Otherwise the multi-face button appears only for
     * more than one face, and the tools follow the current face's beauty flag. The change-face
     * icon is centred when beauty is on and aligned to the end with a 15 dp margin when it is off.
     */
    public void updateControlVisibility() {
        boolean enhanced = currentFaceInfo.isBeautyVisible;
        tvStart.setVisibility(enhanced ? View.GONE : View.VISIBLE);
        if (project.isModel) {
            rlEnhanced.setVisibility(enhanced ? View.VISIBLE : View.GONE);
        } else {
            customeBtn.setVisibility(enhanced ? View.VISIBLE : View.GONE);
        }
        if (multiFaceIv.getVisibility() != View.VISIBLE && project.faceCount > 1) {
            contrastIv.setVisibility(View.GONE);
            btnPreview.setVisibility(View.GONE);
            saveIv.setVisibility(View.GONE);
            tvHeadline.setVisibility(View.VISIBLE);
        } else {
            if (project.faceCount > 1) {
                multiFaceIv.setVisibility(View.VISIBLE);
            } else {
                multiFaceIv.setVisibility(View.GONE);
            }
            if (currentFaceInfo.isBeautyVisible) {
                contrastIv.setVisibility(View.VISIBLE);
                btnPreview.setVisibility(View.VISIBLE);
                saveIv.setVisibility(View.VISIBLE);
                tvHeadline.setVisibility(View.INVISIBLE);
                if (project.faceCount > 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mIvChangeFace.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mIvChangeFace.setLayoutParams(layoutParams);
                }
            } else {
                contrastIv.setVisibility(View.GONE);
                btnPreview.setVisibility(View.GONE);
                saveIv.setVisibility(View.GONE);
                tvHeadline.setVisibility(View.VISIBLE);
                if (project.faceCount > 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mIvChangeFace.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.setMarginEnd(CommonUtil.dp2px(15));
                    mIvChangeFace.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * The tip dialog appears only once, tracked by a saved flag, but the beauty panel opens on
     * every call.
     */
    private void showCustomTip() {
        if (!SpUtil.getBoolean("show_custom_tip", false)) {
            customTipDialog = new CustomTipDialog(this, 0, 3);
            customTipDialog.show();
            SpUtil.putBoolean("show_custom_tip", true);
        }
        getBeautyPanel().show();
    }

    /**
     * The dialog is added to mainView only once. Later calls just show it again, opened at page 0.
     */
    private void showQueryModelDialog() {
        if (queryModelDialog == null) {
            queryModelDialog = new QueryModelDialogView(this, 4, project.isModel);
            queryModelDialog.setCallback(new BeautyQueryDialogCallback(this));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mainView.addView(queryModelDialog, layoutParams);
        }
        queryModelDialog.show(0);
    }

    public void dismissBeautyPanel() {
        if (beautyPanel != null && beautyPanel.isShowing())
            beautyPanel.hide();
    }

    /**
     * An index outside the face list keeps the current info. For example, with two faces, index 2
     * changes nothing. The compare controls and the origin or result display then follow the
     * chosen face's beauty flag, and the mask shown during detection is hidden.
     */
    public void selectFace(int faceIndex) {
        if (project.projectSelfie.faceInfos != null && project.projectSelfie.faceInfos.size() > faceIndex) {
            currentFaceInfo = project.projectSelfie.faceInfos.get(faceIndex);
        }
        if (legacyProject && project.faceCount == 1) {
            currentFaceInfo.isBeautyVisible = true;
        }
        if (currentFaceInfo.isBeautyVisible) {
            rlChange.setVisibility(View.VISIBLE);
            tvCompare.setVisibility(View.VISIBLE);
            tvCompare.setText(getString(R.string.compare_release));
            btnBeforeSel.setVisibility(View.INVISIBLE);
            btnAfterSel.setVisibility(View.VISIBLE);
            renderer.setShowOrigin(false);
        } else {
            tvCompare.setVisibility(View.INVISIBLE);
            rlChange.setVisibility(View.INVISIBLE);
            renderer.setShowOrigin(true);
        }
        ivMask3.setVisibility(View.INVISIBLE);
        applySelfieParam();
        updateControlVisibility();
    }

    /**
     * A face without beauty gets a fresh default SelfieParam, so the renderer shows it unchanged.
     * This does nothing before onFaceDetectStart has created the selfie renderer.
     */
    public void applySelfieParam() {
        if (selfieRenderer != null && currentFaceInfo != null) {
            if (currentFaceInfo.isBeautyVisible) {
                selfieRenderer.applyParam(currentFaceInfo.selfieParam);
            } else {
                selfieRenderer.applyParam(new SelfieParam());
            }
        }
    }

    /**
     * Resets both the touch transform and the controller. The new matrix is then queued as a task
     * on the image layer rather than set directly.
     */
    public void refreshRenderMask() {
        if (renderer != null) {
            transformView.reset();
            editController.reset();
            ImageRenderer imageLayer = renderer.getImageRenderer();
            float[] matrix = editController.getMatrix();
            if (matrix != null) {
                imageLayer.queueEvent(new MatrixUpdateTask(imageLayer, matrix));
            }
        }
    }

    /**
     * The init argument is ignored; the call only makes sure the panel exists and reloads the
     * current face's values into it.
     */
    public void refreshPanel(boolean init) {
        getBeautyPanel();
    }

    /**
     * The panel is built once, and its defaults and values are reloaded from the current face on
     * every call. This way, switching faces and then opening the panel shows that face's settings.
     */
    private BeautyPanel getBeautyPanel() {
        if (beautyPanel == null) {
            beautyPanel = new BeautyPanel(this, mainView, panelListener);
        }
        beautyPanel.setDefaultParam(SelfieDataHolder.defaultSelfieParam());
        beautyPanel.setParam(currentFaceInfo.selfieParam, currentFaceInfo.isAiCorrection);
        return beautyPanel;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the loading layer keeps its place in the layout while
     * hidden.
     */
    protected void setLoading(boolean isLoading) {
        topLoading.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Null or empty text always hides the tip, even when show is true. The tip view is brought to
     * the front so it draws above later-added overlays.
     */
    public void showUseTip(boolean show, @Nullable String text) {
        show &= !TextUtils.isEmpty(text);
        if (show) {
            useTipTv.setText(text);
            useTipTv.bringToFront();
        }
        useTipTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same guard as onBackPressed. It is ignored while finishing, while saving, or within
     * 800 ms of the last accepted click.
     */
    @OnClick(R.id.iv_back)
    void clickBack() {
        if (isFinishing() || saving || !ClickUtil.isClickAllowed(800)) {
            return;
        }
        saveAndExit();
    }

    /**
     * Ignored until the image has loaded. If an ad is shown, the loading layer stays up and the
     * export resumes through exportCallback; otherwise the export starts at once.
     */
    @OnClick(R.id.btn_save)
    void clickSave() {
        if (renderer == null || !renderer.isImageLoaded()) {
            return;
        }
        if (!AdManager.getInstance().tryShowAd(mainView, project.type, exportCallback)) {
            processAndExport(true);
        } else {
            topLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading layer that navigateAfterSave hides again, and exports without saving,
     * which leads to a gallery screen.
     */
    @OnClick(R.id.btn_preview)
    void clickPreview() {
        if (renderer == null || !renderer.isImageLoaded()) {
            return;
        }
        topLoading.setVisibility(View.VISIBLE);
        processAndExport(false);
    }

    /**
     * Setting saving blocks tryExit and back until the activity finishes. After beauty is entered
     * or the face shows beauty, a preview export runs first and its callback leads to onEditFinished.
     * Otherwise only the cover and project are saved before finishing.
     */
    private void saveAndExit() {
        saving = true;
        setLoading(true);
        boolean previewMode = beautyEnabled || currentFaceInfo.isBeautyVisible;
        if (previewMode) {
            if (exportHelper == null) {
                exportHelper = new ExportHelper(this);
                exportHelper.renderer = renderer;
            }
            exportHelper.export(false, this::onImageLoadFailed);
        } else {
            // The cover and project writes run off the UI thread, and onTaskFinished then finishes
            // the activity through the UI thread.
            ThreadUtil.runBackground(this::onTaskFinished);
        }
    }
}
