/*
 * The two ad formats that AdRequestManager keys its lists by, each holding a fixed lowercase name.
 */
package com.ey.sdk.base.model;

public enum AdType {
    Inters("inters"),
    Native("native");

    private final String adType;

    AdType(String adType) {
        this.adType = adType;
    }

    /**
     * The name that ad events carry in their ad_type param.
     */
    public String getAdType() {
        return adType;
    }
}
