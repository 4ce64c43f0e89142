package com.lidroid.xutils.exception;

/**
 * Small replacement for xUtils 2's download error.
 */
public class HttpException extends Exception {
    /**
     * Keeps only the cause, with no HTTP status code, unlike xUtils.
     */
    public HttpException(Throwable cause) {
        super(cause);
    }
}
