package com.ss.android.socialbase.downloader.exception;

/**
 * Why a download failed.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
