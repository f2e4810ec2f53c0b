package com.amap.api.services.district;

/**
 * Stand-in for the AMap search SDK (its server is not reachable here): one district found.
 */
public class DistrictItem {
    private final String name;
    private final String[] boundary;

    DistrictItem(String name, String[] boundary) {
        this.name = name;
        this.boundary = boundary;
    }

    public String getName() {
        return name;
    }

    /**
     * The outline, one ring a string, as "lng,lat;lng,lat;…".
     */
    public String[] districtBoundary() {
        return boundary;
    }
}
