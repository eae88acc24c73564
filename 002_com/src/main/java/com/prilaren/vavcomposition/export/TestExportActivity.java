/*
 * Test screen for video export and reverse export. The user picks a video through the system
 * content picker, and onActivityResult turns the returned Uri into a file path stored as
 * sourceInfo. Buttons start, pause or stop a VideoExporter or ReverseExporter; each export writes
 * to a new random-named mp4 under external storage. Enabled states mark which actions apply: start
 * is disabled and stop enabled while a job runs. Without a picked source, normal export uses a
 * duration-based config, while reverse export does nothing. playVideo plays a path on the
 * SurfaceView.
 */
package com.prilaren.vavcomposition.export;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.prilaren.vavcomposition.R;

import lib.common.media.AssetUtils;
import lib.common.media.model.source.MediaSource;
import lib.common.media.model.source.MediaType;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TestExportActivity extends AppCompatActivity {

    Button pickVideoButton;
    MediaPlayer mediaPlayer;
    SurfaceView videoSurface;
    /**
     * Null until a video is picked. It selects the export config and listener types, and it is
     * required before a reverse export can start.
     */
    MediaSource sourceInfo;
    TextView sourceLabel;
    Button exportStartButton;
    Button exportStopButton;
    Button exportPauseButton;
    Button reverseStartButton;
    Button reverseCancelButton;
    Button reversePauseButton;
    TextView logView;
    EditText widthInput;
    EditText heightInput;

    /**
     * Built on the first startExport and reused afterwards; stopExport releases it and clears the
     * field, so the next start builds a new one.
     */
    VideoExporter exporter;
    ReverseExporter reverseExporter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        videoSurface = findViewById(R.id.surface);

        pickVideoButton = findViewById(R.id.btn_pick_video);
        pickVideoButton.setOnClickListener(new PickVideoClickListener(this));

        sourceLabel = findViewById(R.id.video_path);
        // Before any pick sourceInfo is null, and "" + null gives the label text "null".
        sourceLabel.setText("" + sourceInfo);

        exportStartButton = findViewById(R.id.export_start);
        exportStartButton.setOnClickListener(new ExportStartClickListener(this));
        exportStopButton = findViewById(R.id.export_stop);
        exportStopButton.setOnClickListener(new ExportStopClickListener(this));
        exportPauseButton = findViewById(R.id.export_pause);
        exportPauseButton.setOnClickListener(new ExportPauseClickListener(this));

        // Initially only the start button is enabled.
        exportStartButton.setEnabled(true);
        exportStopButton.setEnabled(false);
        exportPauseButton.setEnabled(false);

        logView = findViewById(R.id.log_view);
        logView.setMovementMethod(new ScrollingMovementMethod());

        reverseStartButton = findViewById(R.id.reverse_start);
        reverseStartButton.setOnClickListener(new ReverseStartClickListener(this));
        reverseCancelButton = findViewById(R.id.reverse_cancel);
        reverseCancelButton.setOnClickListener(new ReverseCancelClickListener(this));
        reversePauseButton = findViewById(R.id.reverse_export);
        reversePauseButton.setOnClickListener(new ReversePauseClickListener(this));

        widthInput = findViewById(R.id.width_input);
        heightInput = findViewById(R.id.height_input);
    }

    public void pickVideo(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // Request code 123 is the value onActivityResult matches.
        startActivityForResult(intent, 123);
    }

    /**
     * Static so listener classes can call it. Any previous player is stopped and released first,
     * so only one player is active.
     */
    static void playVideo(final TestExportActivity activity, String videoPath) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        activity.mediaPlayer = new MediaPlayer();
        try {
            activity.mediaPlayer.setDataSource(videoPath);
            // prepare is synchronous; the surface is attached after it and before start. On
            // IOException the error is only logged and the player stays unstarted.
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.setSurface(activity.videoSurface.getHolder().getSurface());
            activity.mediaPlayer.start();
        } catch (IOException e) {
            Log.e("TestExportActivity", "startPlaying: ", e);
        }
    }

    public void startExport(View view) {
        // Pause stays disabled as well when an export starts.
        exportStartButton.setEnabled(false);
        exportStopButton.setEnabled(true);
        exportPauseButton.setEnabled(false);

        // The path has the form <external storage>/test_export/<random UUID>.mp4; a new UUID on
        // each call keeps runs from overwriting one another. If createFile fails, the error is
        // only logged and the export still goes ahead.
        final String exportFilePath =
                Environment.getExternalStorageDirectory() + "/test_export/" + UUID.randomUUID().toString()
                        + ".mp4";
        try {
            AssetUtils.createFile(exportFilePath);
        } catch (IOException e) {
            Log.e("TestExportActivity", "onCreate: ", e);
        }

        ExportConfig config;
        // With no source, a duration-based config is used; TimeUnit.SECONDS.toMicros(10) passes
        // 10,000,000 microseconds.
        if (sourceInfo == null) {
            config = ExportConfig.Builder.forDuration(
                    8,
                    1.0f,
                    exportFilePath,
                    false,
                    "",
                    "",
                    TimeUnit.SECONDS.toMicros(10),
                    1.0f,
                    true
            );
        } else {
            config = ExportConfig.Builder.forSource(
                    exportFilePath,
                    false,
                    "",
                    "",
                    sourceInfo
            );
        }

        // Listeners are chosen only when the exporter is built. If a video is picked after the
        // first export, the existing exporter keeps the activity-bound listeners until stopExport
        // clears it.
        if (exporter == null) {
            if (sourceInfo == null) {
                exporter = new VideoExporter();
                exporter.init(new ExportProgressListener(this), new ExportErrorListener(this));
            } else {
                exporter = new VideoExporter();
                exporter.init(new SourceProgressListener(sourceInfo), new SourceErrorListener(sourceInfo));
            }
        }

        // A new result listener is passed on every export call.
        exporter.export(config, new ExportResultListener(this));
    }

    public void pauseExport(View view) {
        // Does nothing when no exporter exists.
        if (exporter == null) {
            return;
        }
        exporter.pause();
    }

    public void stopExport(View view) {
        if (exporter == null) {
            return;
        }
        exporter.release();
        // Clearing the field forces a new exporter, with newly chosen listeners, on the next
        // start.
        exporter = null;

        exportStartButton.setEnabled(true);
        exportStopButton.setEnabled(false);
        exportPauseButton.setEnabled(false);
    }

    public void pauseReverseExport(View view) {
        if (reverseExporter != null) {
            reverseExporter.pause();
        }
    }

    public void stopReverseExport(View view) {
        // Buttons are reset only when a reverse exporter exists.
        if (reverseExporter != null) {
            reverseExporter.release();
            reverseExporter = null;

            reverseStartButton.setEnabled(true);
            reverseCancelButton.setEnabled(false);
            reversePauseButton.setEnabled(false);
        }
    }

    public void startReverseExport(View view) {
        // With no picked video it returns before any button state changes.
        if (sourceInfo == null) {
            return;
        }

        reverseStartButton.setEnabled(false);
        reverseCancelButton.setEnabled(true);
        reversePauseButton.setEnabled(false);

        // Same naming scheme as normal export, but under test_reverse_export.
        final String exportFilePath =
                Environment.getExternalStorageDirectory() + "/test_reverse_export/" + UUID.randomUUID().toString()
                        + ".mp4";
        try {
            AssetUtils.createFile(exportFilePath);
        } catch (IOException e) {
            Log.e("TestExportActivity", "onCreate: ", e);
        }

        // Reverse config built from the fixed value 12, the output path and the picked source.
        ExportConfig config = ExportConfig.Builder.forLevelAndSource(
                12,
                exportFilePath,
                false,
                "",
                "",
                sourceInfo
        );

        // A new ReverseExporter is built from the source on every start.
        reverseExporter = new ReverseExporter(sourceInfo);

        reverseExporter.export(config, new ReverseExportResultListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by pickVideo.
        if (requestCode == 123) {
            String path = "";
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    // Asks the content resolver for the DATA column of the returned Uri to get a
                    // file path. Any exception, such as null intent data or a null cursor, is
                    // caught and resets the path to "".
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    try (Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null)) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    path = "";
                }
            }
            // A cancelled pick or a failed lookup leaves the path empty and keeps the previous
            // sourceInfo.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            // The same path is passed for both path arguments, with 0 as the last argument.
            sourceInfo = new MediaSource(MediaType.VIDEO, path, path, 0);
            // Null check before updating the label with the new source's string form.
            if (sourceLabel != null) {
                sourceLabel.setText("" + sourceInfo);
            }
        }
    }
}
