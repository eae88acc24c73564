/*
 * The kinds of media a source can hold; video is the only one.
 */
package lib.common.media.model.source;

public enum MediaType {
    VIDEO
}
