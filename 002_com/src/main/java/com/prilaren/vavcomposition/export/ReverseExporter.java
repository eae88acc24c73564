/*
 * Reverses the source's video in two passes. The first pass decodes every frame of the chosen
 * video track and appends the raw decoded bytes to a file named after the output plus ".frames",
 * recording each frame's offset, size and time. The second pass gives the frames to the
 * superclass's encode from last to first, reads each one back from the file and retimes it so the
 * last frame plays at zero. The extractor is released and the frames file deleted however write
 * ends.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import lib.common.media.model.source.MediaSource;

/**
 * Writes the source's video frames in reverse order: decodes them into a file beside the output,
 * then encodes them from the last one.
 */
public class ReverseExporter extends VideoExporter {

    private final MediaSource source;

    public ReverseExporter(MediaSource source) {
        this.source = source;
    }

    @Override
    boolean write(ExportConfig config) throws IOException, InterruptedException {
        File decoded = new File(config.outputPath + ".frames");
        MediaExtractor extractor = new MediaExtractor();
        try (RandomAccessFile file = new RandomAccessFile(decoded, "rw")) {
            extractor.setDataSource(source.path);
            // Searches from the last track down, so if there are several video tracks the
            // highest-numbered one is used.
            int track = extractor.getTrackCount() - 1;
            while (track >= 0
                    && !extractor.getTrackFormat(track).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                track--;
            }
            if (track < 0) {
                throw new IOException("no video track in " + source.path);
            }
            MediaFormat format = extractor.getTrackFormat(track);
            // Asks the decoder for flexible YUV 420 output. The format it actually produces is
            // read back after decoding and given to encode.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            extractor.selectTrack(track);
            FileChannel channel = file.getChannel();
            // Each decoded frame: its offset in the file, its size and its time.
            List<long[]> frames = new ArrayList<>();
            int colorFormat;
            MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            try {
                decoder.configure(format, null, null, 0);
                decoder.start();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                while (true) {
                    // When proceed says stop, write returns false, and the finally blocks still
                    // release the decoder and the extractor and delete the file.
                    if (!proceed()) {
                        return false;
                    }
                    // Once the end of the stream has been queued, no more input is taken and the
                    // loop only drains output.
                    int input = inputDone ? -1 : decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (input >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(input), 0);
                        // readSampleData returns a negative size at the end of the stream, and an
                        // empty buffer flagged END_OF_STREAM is then queued.
                        inputDone = size < 0;
                        decoder.queueInputBuffer(input, 0, Math.max(size, 0),
                                inputDone ? 0 : extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                    int output = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (output >= 0) {
                        if (info.size > 0) {
                            // The offset is taken before the write, so it marks where the frame
                            // starts. With frames of 3,110,400 bytes, frame 2 starts at 6,220,800.
                            frames.add(new long[] {channel.position(), info.size, info.presentationTimeUs});
                            channel.write(decoder.getOutputBuffer(output));
                        }
                        decoder.releaseOutputBuffer(output, false);
                        // The loop ends only when an output buffer carries the end-of-stream flag.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;
                        }
                    }
                }
                // The output format is read while the decoder is still alive, before the finally
                // releases it.
                colorFormat = decoder.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
            } finally {
                decoder.release();
            }
            // The time of the last decoded frame, or 0 when no frame was decoded.
            long lastUs = frames.isEmpty() ? 0 : frames.get(frames.size() - 1)[2];
            return encode(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT),
                    colorFormat, config.outputPath, frames.size(), (index, buffer) -> {
                        // Index 0 takes the last frame, so the frames come out newest first.
                        long[] frame = frames.get(frames.size() - 1 - index);
                        // The limit caps the positional read at this frame's size, so no bytes of
                        // the following frame are read.
                        buffer.limit((int) frame[1]);
                        channel.read(buffer, frame[0]);
                        // Frames at 0, 33,333 and 66,666 µs come out in reverse order at 0, 33,333
                        // and 66,666.
                        return lastUs - frame[2];
                    });
        } finally {
            extractor.release();
            // try-with-resources closes the file before this finally runs, so the delete always
            // comes after the close.
            decoded.delete();
        }
    }
}
