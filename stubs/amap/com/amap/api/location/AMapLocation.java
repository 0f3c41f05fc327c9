/*
 * Stand-in for AMap location's AMapLocation: one location result, a fix (error code 0) or an
 * error with its code and text.
 */
package com.amap.api.location;

/**
 * This stub builds results only through its package constructors, and its accuracy is always 0 and
 * its building id always empty, whereas the real SDK reports the fix's accuracy in metres.
 */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private double latitude;
    private double longitude;
    private String province = "";
    private String city = "";
    private String adCode = "";
    private String cityCode = "";
    private String address = "";

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    AMapLocation(double latitude, double longitude, String province, String city, String adCode,
                 String cityCode, String address) {
        this(0, "success");
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.adCode = adCode;
        this.cityCode = cityCode;
        this.address = address;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** A fix from the setting counts as type 1; an error has type 0. The accuracy is not known. */
    public int getLocationType() { return errorCode == 0 ? 1 : 0; }

    public float getAccuracy() { return 0f; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getAdCode() { return adCode; }

    public String getCityCode() { return cityCode; }

    public String getAddress() { return address; }

    public String getBuildingId() { return ""; }

    @Override
    public String toString() {
        return errorCode == 0
                ? "AMapLocation{" + latitude + "," + longitude + " " + province + city + " adCode=" + adCode + "}"
                : "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo + "}";
    }
}
