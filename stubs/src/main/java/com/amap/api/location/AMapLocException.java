/* Stand-in for the AMap location SDK 1.x's AMapLocException: the error state of an AMapLocation (code 0 means no error). */
package com.amap.api.location;

public class AMapLocException {
    private final int errorCode;
    private final String errorMessage;

    AMapLocException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
