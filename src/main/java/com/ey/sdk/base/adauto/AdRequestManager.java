/*
 * Holds one shared map from ad type to the ordered list of ad unit ids last chosen for that type.
 * The tests read posIds directly to see which units a round chose, and a type with no entry reads
 * as null.
 */
package com.ey.sdk.base.adauto;

import com.ey.sdk.base.model.AdType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, for each ad type, the ad units (posids) to request next. Requesting ads from the ad
 * network is an ad service and is not part of this build.
 */
public class AdRequestManager {
    public static AdRequestManager instance;
    public final Map<AdType, List<String>> posIds = new HashMap<>();

    public static AdRequestManager getInstance() {
        if (instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }

    /**
     * Replaces the lists of the ad types given; the others stay. loadNow would have the ad
     * service request them at once, which this build does not do.
     */
    public void loadPosIds(Map<AdType, List<String>> ids, boolean loadNow) {
        // putAll swaps in each given type's whole list, so an empty list given for a type clears
        // it, while types absent from ids keep their lists.
        posIds.putAll(ids);
    }
}
