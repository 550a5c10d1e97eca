/*
 * Robolectric tests of the ad choice logic in AdAutoManager, judged by its visible fields and
 * results. They check which settings are stored and reported, how local settings fill gaps, which
 * counts outlive newProcess, when a user stops being new, and which ad unit ids land in
 * AdRequestManager for a given eCPM and show rate. Each test calls start from SdkTestBase, often
 * calls newProcess and init again to check what was persisted, and reads posid lists from the
 * shared AdRequestManager map.
 */
package com.ey.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.ey.sdk.base.adauto.AdRequestManager;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdType;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AdAutoManagerTest extends SdkTestBase {
    /**
     * Remote ad data with one interstitial unit, r1, and one native unit, rn1, each covering ecpm
     * 0-100, so any measured eCPM falls into that single entry.
     */
    private static final String REMOTE_DATA = "{\"data_inter\":[{\"posid\":\"r1\",\"ecpm\":\"0-100\"}],"
            + "\"data_native\":[{\"posid\":\"rn1\",\"ecpm\":\"0-100\"}]}";

    private List<String> loaded(AdType type) {
        return AdRequestManager.getInstance().posIds.get(type);
    }

    @Test
    public void remoteSettingsAreStoredUsedAndChangesReported() throws Exception {
        start(params(), "ad_auto_control_data", REMOTE_DATA, "ad_auto_downup", "2;1",
                "ad_auto_moveup", "1", "ad_auto_jumpup", "1", "admob_user_change", "0;0;0;0;0;0");
        // The first user-set report carries the remote settings as text, except
        // ad_auto_control_data.
        JSONObject reported = new JSONObject(recorder.userSets.get(0));
        assertEquals("2;1", reported.get("ad_auto_downup"));
        assertEquals("1", reported.get("ad_auto_jumpup"));
        assertEquals("0;0;0;0;0;0", reported.get("admob_user_change"));
        assertFalse(reported.has("ad_auto_control_data"));
        // The config is asked for again through the same applyRemoteConfig path that init wires
        // up, so the same answer is applied a second time.
        UgAdControl.getInstance().cloud.reqCloudConfig(auto()::applyRemoteConfig);
        assertEquals(1, recorder.userSets.size());        // nothing changed, nothing reported
        newProcess();
        // Only AdAutoManager.init runs here and no config is requested, so moveUp and downUpData
        // must come back from storage.
        auto().init(context);
        assertEquals(1, auto().moveUp);
        assertEquals("2;1", auto().downUpData);
        round(10, 7, 0.0025f);
        assertEquals(List.of("r1"), loaded(AdType.Inters));
        assertEquals("1---1", auto().posIdIndexLog);
    }

    @Test
    public void localSettingsFillEmptyValuesThenChoosePosIds() {
        start(params());
        assertEquals(null, loaded(AdType.Inters));        // a new user gets no choice
        // After this round the user is no longer new, so the next start chooses posids for both
        // types.
        round(10, 0, 0f);
        newProcess();
        start(params());
        assertEquals(List.of("i2", "li1", "li2", "i1"), loaded(AdType.Inters));
        assertEquals(List.of("n2", "ln1", "n1"), loaded(AdType.Native));
    }

    @Test
    public void storedRemoteValuesWinOverLocalOnes() {
        start(params(), "ad_auto_control_data", REMOTE_DATA, "ad_auto_downup", "2;1");
        newProcess();
        // The second start gives ad_low_inters locally. Remote values stored by the first start
        // must outrank the local ones, while a key with no remote value still takes its local
        // value li9.
        start(params().put("ad_low_inters", "li9"));
        assertTrue(auto().adData.contains("r1"));
        assertEquals("2;1", auto().downUpData);
        assertEquals("li9", auto().lowInterPosIds);
    }

    @Test
    public void countsAndAutoModeSurviveARestart() {
        start(params());
        auto().onTryShow();
        auto().onTryShow();
        // Two tries and one show at 0.002 before newProcess. After init, the round counts, the
        // all-time counts, ecpmAll and auto mode must all be restored.
        auto().onShow(0.002f);
        newProcess();
        auto().init(context);
        assertTrue(auto().isAutoOpen());
        assertEquals(2, auto().tryShowCount);
        assertEquals(2, auto().tryShowAll);
        assertEquals(1, auto().showCount);
        assertEquals(1, auto().showAllCount);
        assertEquals(0.002f, auto().ecpmAll, 1e-7f);
    }

    @Test
    public void networkFailuresAreNotCounted() {
        start(params());
        // Only the No fill try made while a network exists is counted. The two messages about
        // connecting and network errors skip their try and show, and once the active network is
        // cleared a No fill try is skipped too, which leaves tryShowAll at 1 and showAllCount at
        // 0.
        auto().updateNetworkState("Error connecting to ad server");
        auto().onTryShow();
        auto().updateNetworkState("Network error");
        auto().onShow(0.01f);
        auto().updateNetworkState("No fill");
        auto().onTryShow();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        auto().updateNetworkState("No fill");
        auto().onTryShow();
        assertEquals(1, auto().tryShowAll);
        assertEquals(0, auto().showAllCount);
    }

    @Test
    public void activeDaysRuleTurnsANewUserOld() {
        // Read with newUserLimitsOnTriesShowsAndOnlineTime, the six numbers are three on and limit
        // pairs, for active days, shows and online minutes. Here only the days rule is on, with a
        // limit of 2.
        start(params(), "admob_user_change", "1;2;0;0;0;0");
        round(10, 0, 0f);
        assertTrue(auto().newUser);                       // the rule is on and day 2 not reached
        assertEquals(null, loaded(AdType.Inters));
        // Backdating the stored date makes the next start count a new active day and raise the
        // count to 2 without waiting for the clock.
        StoreUtils.putString(context, "ug_active_date", "20000101");
        newProcess();
        start(params());
        assertFalse(auto().newUser);
        assertEquals(List.of("i2", "li1", "li2", "i1"), loaded(AdType.Inters));
    }

    @Test
    public void newUserLimitsOnTriesShowsAndOnlineTime() {
        start(params());
        for (int i = 0; i < 4; i++) {
            auto().onTryShow();
        }
        assertTrue(auto().checkNewUser());
        auto().onTryShow();
        assertFalse(auto().checkNewUser());               // no rule: old after 5 tries
        // userChange is set directly to switch rules mid-test. Only the shows pair, with limit 2,
        // is on, so one show keeps the user new.
        auto().userChange = "0;0;1;2;0;0";
        auto().onShow(0.001f);
        assertTrue(auto().checkNewUser());
        auto().onShow(0.001f);
        assertFalse(auto().checkNewUser());               // 2 shows in all
        auto().userChange = "0;0;0;0;1;1";
        // The test moves lastTimestamp back by 30 seconds before each accumulateOnlineTime. The
        // first half minute keeps the user new, and the second one reaches the one-minute limit.
        auto().markStartTime();
        auto().lastTimestamp -= 30_000;
        auto().accumulateOnlineTime();
        assertTrue(auto().checkNewUser());
        auto().lastTimestamp -= 30_000;
        auto().accumulateOnlineTime();
        assertFalse(auto().checkNewUser());               // 1 minute online
    }

    @Test
    public void tierByEcpmShiftedByRateAndReusedWithItsShift() {
        start(params());
        round(10, 4, 0.0025f);                            // eCPM 2.5 is tier 3, rate 40 shifts one down
        // One tier down from tier 3 is index 2 for both types, which getSelectIndex reports as
        // 2;2.
        assertEquals(List.of("i3", "i2", "li1", "li2", "i1"), loaded(AdType.Inters));
        assertEquals(List.of("n3", "n2", "ln1", "n1"), loaded(AdType.Native));
        assertEquals("2;2", auto().getSelectIndex());
        // One admob_lt_event with report type 10 is tracked for the round, carrying the rate, and
        // both round counters are reset to 0.
        assertTrue(recorder.tracked.get(0).startsWith("10:admob_lt_event:"));
        assertTrue(recorder.tracked.get(0).contains("rate:40"));
        assertEquals(0, auto().tryShowCount + auto().showCount);
        round(2, 0, 0f);                                  // under 5 tries: the last choice again
        assertEquals("2;2", auto().getSelectIndex());
        // downDx:-1 records the one-tier shift reused from the last choice, and no second event is
        // tracked for the short round.
        assertTrue(auto().getStatInfo().contains("downDx:-1"));
        assertEquals(1, recorder.tracked.size());
    }

    @Test
    public void rateBoundsPickTheShift() {
        start(params(), "ad_auto_moveup", "1", "ad_auto_jumpup", "1");
        round(10, 7, 0.0025f);                            // 70: moveUp, native clamped at the top
        assertEquals("4;3", auto().getSelectIndex());
        assertEquals(List.of("i4", "i3", "li1", "li2"), loaded(AdType.Inters));
        round(10, 6, 0.0025f);                            // 60: the matched tier, up one skips a tier
        // Each round starts again from the tier matched by eCPM rather than from the previous
        // index, so rate 60 goes back to tier 3.
        assertEquals("3;3", auto().getSelectIndex());
        assertEquals(List.of("i3", "i2", "li1", "li2"), loaded(AdType.Inters));
        round(10, 3, 0.0025f);                            // 30: two down, clamped at the lowest
        assertEquals("1;1", auto().getSelectIndex());
        assertEquals(List.of("i3", "li1", "li2", "i1"), loaded(AdType.Inters));
    }

    @Test
    public void withoutDownupOnlyTheIndexIsChosen() {
        // An empty ad_local_downup still lets the round choose index 2;2, but the interstitial
        // list is left empty rather than null.
        start(params().put("ad_local_downup", ""));
        round(10, 5, 0.0025f);
        assertEquals("2;2", auto().getSelectIndex());
        assertEquals(List.of(), loaded(AdType.Inters));
    }
}
