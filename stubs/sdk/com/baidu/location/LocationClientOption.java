// Stand-in for the Baidu location SDK (com.baidu.location): how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    /** Every mode offered here uses network and, with setOpenGps(true), GPS. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Reports carry no coordinates, so their coordinate system does not matter. */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Below 1000 ms a started client reports once, else every span until stopped. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
