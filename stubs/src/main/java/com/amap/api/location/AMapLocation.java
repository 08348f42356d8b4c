/* Stand-in for the AMap location SDK's AMapLocation (both generations' members): a fix taken from
 * android.location.LocationManager, or a failure with an error code. The stand-in has no address lookup: the province and city
 * are the ones the platform fix carries in its extras ("province", "city", as a simulated fix may give them), the other address
 * fields are empty. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int ERROR_CODE_NO_PERMISSION = 12;
    static final int ERROR_CODE_NO_PROVIDER = 13;
    static final int ERROR_CODE_MOCK_LOCATION = 15;

    private int errorCode;
    private String errorInfo = "success";

    /** A fix: a copy of the platform's location. */
    public AMapLocation(Location fix) {
        super(fix);
    }

    /** A failure. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The 1.x form of the error state. */
    public AMapLocException getAMapException() {
        return new AMapLocException(errorCode, errorInfo);
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return getExtras() == null ? "" : getExtras().getString("province", "");
    }

    public String getCity() {
        return getExtras() == null ? "" : getExtras().getString("city", "");
    }

    public String getDistrict() {
        return "";
    }

    public String getRoad() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return "";
    }
}
