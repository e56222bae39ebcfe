// Stand-in for Baidu location SDK's LocationClientOption (com.baidu.location), written from the callers.
package com.baidu.location;

/**
 * Settings of a {@link LocationClient}.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    /**
     * The mode and the coordinate type are stored, but this stub's client never reads them.
     */
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /** Interval between fixes in ms; below 1000 there is a single fix. */
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
