// Stand-in for Baidu Map SDK's PoiInfo (one point of interest in a search result).
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public double latitude;
    public double longitude;
}
