/*
 * Tests what the Firebase report plugin sends to Firebase Analytics for events passed through
 * EventReporter. Revenue becomes Ad_Impression_Revenue in USD together with per-type count and
 * eCPM events. Small revenue is held across newProcess and scaled by percent_revenue_upload. Game
 * events keep their JSON value types, and the advertising id reaches UgAdControl.
 */
package com.ey.sdk;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ey.sdk.base.adauto.EventReporter;
import com.ey.sdk.base.control.UgAdControl;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class FirebaseReportTest extends SdkTestBase {
    /**
     * Builds an ad_revenue payload the plugin accepts. ad_channel and ad_display_name come back in
     * Firebase as ad_source and ad_format.
     */
    private static JSONObject revenue(double value, String adType) throws Exception {
        return new JSONObject().put("ad_action", "revenue").put("ad_revenue", value).put("ad_type", adType)
                .put("ad_channel", "net").put("ad_idea", "unit").put("ad_display_name", "INTER");
    }

    private static void report(String name, JSONObject params) {
        // Every report here uses type 1, which EventReporter passes unchanged to each plugin.
        EventReporter.getInstance().report(1, name, params);
    }

    private double reportedRevenue() {
        return lastEvent("Ad_Impression_Revenue").params.getDouble("value");
    }

    @Test
    public void adRevenueGoesToFirebase() throws Exception {
        start(params());
        report("ad_revenue", revenue(0.006, "inters"));
        // One inters revenue of 0.006, an eCPM of 6, gives the per-type event, then the e5 event,
        // then the revenue event, in that order.
        assertEquals(List.of("game_event_inters", "game_event_inters_e5", "Ad_Impression_Revenue"), events());
        Bundle bundle = lastEvent("Ad_Impression_Revenue").params;
        assertEquals(0.006, bundle.getDouble("value"), 1e-9);
        assertEquals("USD", bundle.getString("currency"));
        assertEquals("net", bundle.getString("ad_source"));
        assertEquals("INTER", bundle.getString("ad_format"));
    }

    @Test
    public void smallRevenueIsCarriedOverRestartsThenScaled() throws Exception {
        start(params().put("percent_revenue_upload", 80));
        report("ad_revenue", revenue(0.003, "native"));
        // With percent 80, a single 0.003 sends nothing. After newProcess a second 0.003 joins the
        // held amount to make 0.006, which is sent as 0.006 × 0.8 = 0.0048.
        assertEquals(List.of(), events());
        newProcess();
        start(params().put("percent_revenue_upload", 80));
        report("ad_revenue", revenue(0.003, "native"));
        assertEquals(0.0048, reportedRevenue(), 1e-7);
        newProcess();
        start(params().put("is_limit_report", false));
        // With is_limit_report false even 0.001 goes out at once. It is not scaled because
        // percent_revenue_upload is unset, and 0 means all.
        report("ad_revenue", revenue(0.001, "native"));
        assertEquals(0.001, reportedRevenue(), 1e-9);
    }

    @Test
    public void interstitialCountAndEcpmEvents() throws Exception {
        start(params());
        report("ad_revenue", revenue(0.0199, "inters"));
        report("ad_revenue", revenue(0.0199, "inters"));
        newProcess();
        start(params());
        for (int i = 0; i < 8; i++) {
            report("ad_revenue", revenue(0.0199, "inters"));
        }
        List<String> events = events();
        // The count carries over newProcess, since the 2 revenues before it and the 8 after make
        // 10. The event list holds only the 8 from after the restart.
        assertEquals(3, frequency(events, "game_event_inters_c3"));  // counts 3, 6 and 9 in all
        assertEquals(1, frequency(events, "game_event_inters_c6"));
        assertEquals(1, frequency(events, "game_event_inters_c10"));
        // An eCPM of 19.9 falls in e10 and never reaches e20, while 0.06 below is an eCPM of 60
        // and gives e60.
        assertEquals(8, frequency(events, "game_event_inters_e10"));
        assertEquals(0, frequency(events, "game_event_inters_e20"));
        report("ad_revenue", revenue(0.06, "inters"));
        assertEquals(1, frequency(events(), "game_event_inters_e60"));
        for (int i = 0; i < 19; i++) {
            report("ad_revenue", revenue(0.0199, "inters"));
        }
        // The 0.06 revenue is count 11, so 19 more end the count at 30.
        assertEquals(3, frequency(events(), "game_event_inters_c10"));  // counts 10, 20 and 30
    }

    @Test
    public void gameEventsKeepTheirParamTypes() throws Exception {
        start(params());
        // Int, long, double and String values must keep their Java types in the Bundle, so the
        // long time is not cut to an int and 1.5 stays a double.
        report("game_event_level", new JSONObject().put("level", 3).put("time", 1234567890123L)
                .put("score", 1.5).put("name", "boss"));
        Bundle bundle = lastEvent("game_event_level").params;
        assertEquals(3, bundle.get("level"));
        assertEquals(1234567890123L, bundle.get("time"));
        assertEquals(1.5, bundle.get("score"));
        assertEquals("boss", bundle.get("name"));
    }

    @Test
    public void eventsWithoutTheirMarksAreHandledAsOthers() throws Exception {
        start(params());
        report("level_up", new JSONObject().put("level", 3));
        report("ad_revenue", revenue(0.006, null));
        // level_up lacks the game_event_ prefix and the revenue lacks ad_type, so neither produces
        // a game event, though the revenue still produces Ad_Impression_Revenue.
        assertEquals(List.of("Ad_Impression_Revenue"), events());
    }

    @Test
    public void advertisingIdIsHandedToTheControl() throws Exception {
        start(params());
        // The id arrives from a background fetch, so the test polls up to 100 times at 50 ms, five
        // seconds in all, then expects the 36-character UUID form.
        for (int i = 0; i < 100 && UgAdControl.getInstance().gaid == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(UgAdControl.getInstance().gaid.matches("[0-9a-f-]{36}"));
    }
}
