/*
 * Checks through the public entry point that one UgAdControl start wires local params, remote
 * config, the Firebase cloud and reporting together. Also checks that active days count each
 * calendar day once across restarts.
 */
package com.ey.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ey.sdk.base.adauto.EventReporter;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.cloud.firebase.FirebaseCloud;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class UgAdControlTest extends SdkTestBase {
    @Test
    public void startJoinsAllParts() {
        start(params().put("def_config", "{\"ad_auto_moveup\":\"0\"}"), "ad_auto_jumpup", "1");
        assertTrue(auto().isAutoOpen());                  // applyLocalParams took the local data
        assertEquals(1, auto().jumpUp);                   // FirebaseCloud's config reached applyRemoteConfig
        assertTrue(UgAdControl.getInstance().cloud instanceof FirebaseCloud);
        assertEquals("1", UgAdControl.getInstance().cloud.getCloudConfig("ad_auto_jumpup"));
        EventReporter.getInstance().report(2, "game_event_start", new JSONObject());
        assertEquals(List.of("game_event_start"), events());  // FirebaseReport is registered
    }

    @Test
    public void activeDaysCountEachCalendarDayOnce() {
        start(params());
        // A second start on the same day, as a new process, must leave the count at 1.
        newProcess();
        start(params());
        assertEquals(1, UgAdControl.getInstance().getActiveDay(context));
        // Storing a past date makes the next start see a new day, so the count rises to 2.
        StoreUtils.putString(context, "ug_active_date", "20000101");
        newProcess();
        start(params());
        assertEquals(2, UgAdControl.getInstance().getActiveDay(context));
    }
}
