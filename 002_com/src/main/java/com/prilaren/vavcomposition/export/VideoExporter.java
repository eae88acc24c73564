/*
 * Runs one export on a new thread and posts its progress, errors and result through a main-looper
 * handler, so the listeners run on the UI thread. write picks the path: with a source, copy moves
 * its samples track by track from a MediaExtractor into a MediaMuxer; without one, encode feeds
 * gray frames to an AVC MediaCodec and muxes what it outputs. Both loops call proceed before each
 * step, where pause blocks and release ends the run with false. Both also call report, which posts
 * only when progress enters a new tenth. init sets the optional progress and error listeners;
 * export takes the result listener.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes an export's file on its own thread and reports to the UI thread: a copy of the source's
 * tracks, or gray frames for the config's duration when there is no source.
 */
public class VideoExporter {

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public interface ResultListener {
        /** error is what ended the export early, or null when it finished or was released. */
        void onResult(boolean finished, String outputPath, Exception error);
    }

    /** Puts the frame at an index into an encoder's input buffer and returns its time. */
    interface Frames {
        long put(int index, ByteBuffer buffer) throws IOException;
    }

    /**
     * Sets the codec's frame rate, the generated frame count and each frame's time step of
     * 1000000/30 microseconds.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Width and height, in pixels, of the generated square frames.
     */
    private static final int FRAME_SIZE = 320;
    /**
     * 10 ms, how long each dequeue of an encoder buffer waits during one turn of the loop.
     */
    static final long TIMEOUT_US = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressListener progressListener;
    private ErrorListener errorListener;
    private int reportedTenths;
    /**
     * Both flags are set from the caller's side and read on the export thread, always under this
     * object's lock.
     */
    private boolean paused;
    private boolean released;

    public void init(ProgressListener progressListener, ErrorListener errorListener) {
        this.progressListener = progressListener;
        this.errorListener = errorListener;
    }

    public void export(ExportConfig config, ResultListener resultListener) {
        // -1 matches no tenth, so the first report of this export posts even at tenth 0.
        reportedTenths = -1;
        new Thread(() -> {
            try {
                // finished is false when release stopped the export before its end.
                boolean finished = write(config);
                mainHandler.post(() -> resultListener.onResult(finished, config.outputPath, null));
            } catch (Exception e) {
                if (errorListener != null) {
                    // Posted before the result, so on the same handler the error listener runs
                    // first.
                    mainHandler.post(() -> errorListener.onError(e));
                }
                mainHandler.post(() -> resultListener.onResult(false, config.outputPath, e));
            }
        }).start();
    }

    /** Holds the export at its next frame until it is released. */
    public synchronized void pause() {
        paused = true;
    }

    /** Ends the export at its next frame; the file keeps what was written. */
    public synchronized void release() {
        released = true;
        // Wakes an export thread blocked in proceed so it sees released and stops.
        notifyAll();
    }

    /** Waits while paused; false once released. */
    synchronized boolean proceed() throws InterruptedException {
        // Loops rather than waiting once, so a wakeup without release keeps the thread held while
        // paused.
        while (paused && !released) {
            wait();
        }
        return !released;
    }

    private void report(float progress) {
        // Truncates: 0.37 and 0.39 are both tenth 3, so only the first posts; 1.0 is tenth 10.
        int tenths = (int) (progress * 10);
        if (progressListener != null && tenths != reportedTenths) {
            reportedTenths = tenths;
            mainHandler.post(() -> progressListener.onProgress(progress));
        }
    }

    boolean write(ExportConfig config) throws IOException, InterruptedException {
        if (config.source != null) {
            return copy(config.source.path, config.outputPath);
        }
        // One YUV 4:2:0 frame: 320 x 320 luma bytes plus half as many chroma bytes, 153600 in all.
        byte[] gray = new byte[FRAME_SIZE * FRAME_SIZE * 3 / 2];
        Arrays.fill(gray, (byte) 128);
        // Truncated: 2500000 us gives 75 frames, and anything under 1/30 s gives 0.
        int count = (int) (config.durationUs * FRAME_RATE / 1000000);
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        return encode(FRAME_SIZE, FRAME_SIZE, colorFormat, config.outputPath, count, (index, buffer) -> {
            // A device's buffer holds the frame; Robolectric's codec hands out 512 bytes.
            buffer.put(gray, 0, Math.min(gray.length, buffer.remaining()));
            // Frame 3 is stamped 100000 us; the long literal keeps the product from overflowing
            // int.
            return index * 1000000L / FRAME_RATE;
        });
    }

    /** Copies the source's tracks one after another. */
    private boolean copy(String sourcePath, String outputPath) throws IOException, InterruptedException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourcePath);
            int count = extractor.getTrackCount();
            // An empty source fails through export's catch rather than producing an empty file.
            if (count == 0) {
                throw new IOException("no track in " + sourcePath);
            }
            MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            try {
                for (int track = 0; track < count; track++) {
                    // All formats are added before start, and the loop index below is used as the
                    // muxer track index.
                    muxer.addTrack(extractor.getTrackFormat(track));
                }
                muxer.start();
                ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                for (int track = 0; track < count; track++) {
                    extractor.selectTrack(track);
                    // Each track is read alone from its start, so tracks are written one after
                    // another, not interleaved.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                        // Checked after a sample is read but before it is written, so a release
                        // leaves that sample out.
                        if (!proceed()) {
                            return false;
                        }
                        info.presentationTimeUs = extractor.getSampleTime();
                        info.flags = extractor.getSampleFlags();
                        muxer.writeSampleData(track, buffer, info);
                        // Resets the reused buffer so the next read starts at offset 0.
                        buffer.clear();
                        extractor.advance();
                    }
                    extractor.unselectTrack(track);
                    // Progress counts finished tracks: with two tracks it reports 0.5, then 1.0.
                    report((track + 1f) / count);
                }
                return true;
            } finally {
                muxer.release();
            }
        } finally {
            extractor.release();
        }
    }

    /** Encodes count frames of a size, in the order that frames hands them out, into a new AVC file. */
    boolean encode(int width, int height, int colorFormat, String outputPath, int count, Frames frames)
            throws IOException, InterruptedException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // For 320 x 320 frames this is 409600 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The muxer track exists only once the codec reports its output format.
            int track = -1;
            int queued = 0;
            while (proceed()) {
                // Trace with count 2: frames 0 and 1 raise queued to 2, the next free input gets
                // the end-of-stream flag and makes it 3, and after that no input is dequeued, only
                // output drained.
                int input = queued <= count ? encoder.dequeueInputBuffer(TIMEOUT_US) : -1;
                if (input >= 0 && queued < count) {
                    ByteBuffer buffer = encoder.getInputBuffer(input);
                    long timeUs = frames.put(queued, buffer);
                    // The size is the buffer's position after put, which is how many bytes the
                    // frame wrote.
                    encoder.queueInputBuffer(input, 0, buffer.position(), timeUs, 0);
                    report(++queued / (float) count);
                } else if (input >= 0) {
                    encoder.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    queued++;
                }
                int output = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // Comes before the first encoded buffer, so the track is added and the muxer
                // started before any write.
                if (output == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (output >= 0) {
                    // Codec-config data reaches the muxer through the output format, so those
                    // buffers are skipped, as are empty ones.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(track, encoder.getOutputBuffer(output), info);
                    }
                    // Every output buffer goes back to the codec, written or not.
                    encoder.releaseOutputBuffer(output, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return true;
                    }
                }
            }
            // Reached only after release made proceed return false.
            return false;
        } finally {
            encoder.release();
            muxer.release();
        }
    }
}
