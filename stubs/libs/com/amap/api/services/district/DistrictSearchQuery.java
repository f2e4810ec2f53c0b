package com.amap.api.services.district;

/**
 * Stand-in for the AMap search SDK (its server is not reachable here): what a district search
 * asks for.
 */
public class DistrictSearchQuery {
    String keywords;
    boolean showBoundary;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}
