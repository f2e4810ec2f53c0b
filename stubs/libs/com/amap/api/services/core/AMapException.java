package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (its server is not reachable here): the status of a search.
 * The codes are those of this stand-in.
 */
public class AMapException extends Exception {
    /** The search found what was asked. */
    public static final int CODE_OK = 1000;
    /** Nothing matched the keyword. */
    public static final int CODE_NO_MATCH = 1800;

    private final int errorCode;

    public AMapException(int errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
