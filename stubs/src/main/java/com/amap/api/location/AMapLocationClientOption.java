/* Stand-in for the AMap location SDK 2.x's AMapLocationClientOption: how an AMapLocationClient asks for locations. */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only Hight_Accuracy is defined in this stub; the SDK's enum also has Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode {
        /** GPS and network location together. */
        Hight_Accuracy
    }

    private long interval = 2000;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean wifiActiveScan = true;
    private boolean mockEnable;

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * The mode is stored in a private field that nothing here reads, so it changes nothing in this
     * stub, whereas in the SDK it chooses between GPS and network location.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    /** Kept; the stand-in has no address lookup. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    /** True: stop after the first fix. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    /** Kept; the stand-in scans nothing itself. */
    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    /** False: fixes from a mock provider are reported as failures. */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    boolean isMockEnable() {
        return mockEnable;
    }
}
