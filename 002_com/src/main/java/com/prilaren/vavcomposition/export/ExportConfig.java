package com.prilaren.vavcomposition.export;

import lib.common.media.model.source.MediaSource;

/** Where an export goes and what it is made from: a source, or a duration when there is none. */
public class ExportConfig {

    final String outputPath;
    final MediaSource source;
    final long durationUs;

    private ExportConfig(String outputPath, MediaSource source, long durationUs) {
        this.outputPath = outputPath;
        this.source = source;
        this.durationUs = durationUs;
    }

    /** The exporters write plain files: the level and the other options don't change them. */
    public static class Builder {

        public static ExportConfig forDuration(int level, float aspect, String outputPath, boolean option,
                                               String firstText, String secondText, long durationUs,
                                               float rate, boolean flag) {
            return new ExportConfig(outputPath, null, durationUs);
        }

        public static ExportConfig forSource(String outputPath, boolean option, String firstText, String secondText,
                                             MediaSource source) {
            return new ExportConfig(outputPath, source, 0);
        }

        public static ExportConfig forLevelAndSource(int level, String outputPath, boolean option, String firstText,
                                                     String secondText, MediaSource source) {
            return forSource(outputPath, option, firstText, secondText, source);
        }
    }
}
