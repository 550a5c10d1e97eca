/*
 * Picks which interstitial and native ad placement ids to load from a tier table, using the share
 * of show attempts that produced a show and the average revenue per thousand shows. Every counter
 * is persisted through StoreUtils so it survives restarts. init restores that state, and
 * applyLocalParams or applyRemoteConfig supply the tier JSON and shaping values. onTryShow, onShow
 * and addRevenue then add to the counters for the current round. updatePosIdLimit turns a round
 * into a tier choice through buildPosIds and hands the ids to AdRequestManager. Everything lives
 * on one shared instance, and init must run first because it sets the context that every
 * StoreUtils write uses.
 */
package com.ey.sdk.base.adauto;

import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdAutoManager {
    /**
     * Created lazily by getInstance, so all callers share these fields.
     */
    public static AdAutoManager instance;                //实例对象
    public Context context;
    /**
     * Parsed from adData by parseAutoData; buildPosIds reads its "data_inter" and "data_native"
     * arrays, each entry holding a "posid" and a "low-high" ecpm range.
     */
    public JSONObject dataJson;
    public String adData;
    /**
     * Gates counting, reporting and selection; parseAutoData sets it to true and persists it, and
     * nothing here sets it back to false.
     */
    public boolean autoOpen = false;                     //总的是否开启
    /**
     * Set by updateNetworkState; while false, onTryShow and onShow skip counting, so connectivity
     * failures don't lower the measured show rate.
     */
    public boolean networkAvailable = true;                     //网络是否可用
    /**
     * Per-round count, cleared by resetShowData, while showAllCount below keeps the lifetime
     * total.
     */
    public int showCount = 0;                            //获取广告展示次数
    public int showAllCount = 0;                         //总获取广告展示次数
    /**
     * Sum of the cpm values passed to onShow this round; updatePosIdLimit turns it into a
     * per-thousand average.
     */
    public float ecpmAll = 0;                            //总收益
    /**
     * The ecpm used by the last buildPosIds call that yielded any id; it is reused while a round
     * is still too short to judge.
     */
    public float realEcpm = 0;                           //实际收益
    /**
     * Two ';'-separated counts: how many higher tiers and how many lower tiers to add around the
     * chosen one.
     */
    public String downUpData;                            //本包上下取值
    /**
     * Tier shift used by the last buildPosIds call, kept so an unfinished round can rebuild the
     * same list.
     */
    public int downDx = 0;                               //下移位置
    public int tryShowCount = 0;                         //尝试展示次数
    public int tryShowAll = 0;                           //尝试展示总次数
    public boolean newUser = true;                       //是否新用户
    /**
     * Tier shift applied when the show rate is 70 or more.
     */
    public int moveUp = 0;                               //移位位置
    /**
     * Stride for higher tiers: the j-th higher tier is index + (jumpUp + 1) * j, so 0 takes
     * adjacent tiers and 1 skips every other one.
     */
    public int jumpUp = 0;                               //间隔取数
    /**
     * 1-based tier numbers in the order buildPosIds added them, with "I" or "N" where low ids went
     * in and "---" between the interstitial and native parts.
     */
    public String posIdIndexLog = "0";                   //选择的id索引
    public String lowInterPosIds = "";                   //本地低档插屏posid，;分隔
    public String lowNativePosIds = "";                  //本地低档原生posid，;分隔
    /**
     * 1-based "inter;native" tier numbers from the last selection; the "-1;-1" default means none
     * chosen yet.
     */
    public String selectIndex = "-1;-1";                 //插屏原生索引
    /**
     * Completed selection rounds; any value above zero makes checkNewUser treat the user as
     * existing.
     */
    public int selectCount = 0;                          //选择次数
    /**
     * Six ';'-separated integers read by checkNewUser as flag/limit pairs.
     */
    public String userChange = "";                       //新用户参数
    /**
     * Start of the current online interval, set by markStartTime and advanced by
     * accumulateOnlineTime.
     */
    public long lastTimestamp = 0;                       //最后一次时间戳
    public long onlineDuration = 0;                      //用户在线毫秒

    public static AdAutoManager getInstance() {
        if (instance == null) {
            instance = new AdAutoManager();
        }
        return instance;
    }

    public void init(Context context) {
        Log.d("admob auto ===================== init");
        this.context = context;
        autoOpen = StoreUtils.getBoolean(context, "admob_auto_open", false);
        showCount = StoreUtils.getInt(context, "admob_show_count", 0);
        showAllCount = StoreUtils.getInt(context, "admob_showall_count", 0);
        ecpmAll = StoreUtils.getFloat(context, "admob_ecpm_all", 0f);
        realEcpm = StoreUtils.getFloat(context, "admob_real_ecpm", 0f);
        tryShowAll = StoreUtils.getInt(context, "admob_try_show_all", 0);
        tryShowCount = StoreUtils.getInt(context, "admob_try_show_count", 0);
        adData = StoreUtils.getString(context, "admob_auto_data");
        downUpData = StoreUtils.getString(context, "ad_auto_downup");
        downDx = StoreUtils.getInt(context, "ad_auto_downdx", 0);
        moveUp = StoreUtils.getInt(context, "ad_auto_moveup", 0);
        jumpUp = StoreUtils.getInt(context, "ad_auto_jumpup", 0);
        selectCount = StoreUtils.getInt(context, "ad_select_count", 0);
        userChange = StoreUtils.getString(context, "admob_user_change");
        onlineDuration = StoreUtils.getLong(context, "admob_user_duration", 0);
        // Must come after selectCount, userChange, onlineDuration, showAllCount and tryShowAll are
        // loaded, because checkNewUser reads all of them.
        newUser = checkNewUser();
        // The stored value replaces the "-1;-1" default only when it is non-empty.
        selectIndex = TextUtils.isEmpty(StoreUtils.getString(context, "ad_select_index")) ? selectIndex :
                StoreUtils.getString(context, "ad_select_index");
        // Parsing stored data can switch autoOpen on even if the stored flag was false.
        if (!TextUtils.isEmpty(adData)) {
            parseAutoData();
        }

        Log.d("admob auto show count ===================== " + showCount);
        Log.d("admob auto show all count ===================== " + showAllCount);
        Log.d("admob auto try show count ===================== " + tryShowCount);
        Log.d("admob auto try show all ===================== " + tryShowAll);
        Log.d("admob auto ecpm all ===================== " + String.format("%.10f", ecpmAll));
        Log.d("admob auto ecpm real ===================== " + realEcpm);
        Log.d("admob auto ===================== moveup:" + moveUp);
        Log.d("admob auto ===================== jumpup:" + jumpUp);
        Log.d("admob auto ===================== is new user:" + newUser);
        Log.d("admob auto ===================== select count:" + selectCount);
        Log.i("admob auto ===================== select index:" + selectIndex);
        Log.i("admob auto ===================== user change:" + userChange);
        // Logged in seconds; the field is kept in milliseconds.
        Log.i("admob auto ===================== user online:" + onlineDuration / 1000);
    }

    public String getSelectIndex() {
        return selectIndex;
    }

    public final String getStatInfo() {
        // Builds comma-separated key:value pairs for reporting; rate is a percentage, e.g. 3 shows
        // over 4 tries gives 75.0, and either count being zero gives 0 instead of a division.
        return new StringBuilder()
                .append("isNewUser:").append(newUser)
                .append(",sram:").append(ToolUtils.getAvailableMemory(context))
                .append(",select:").append(selectCount)
                .append(",move:").append(moveUp)
                .append(",jump:").append(jumpUp)
                .append(",idl:").append(posIdIndexLog)
                .append(",downDx:").append(downDx)
                .append(",ecpmLv:").append(realEcpm)
                .append(",tryshowAll:").append(tryShowAll)
                .append(",showCnt:").append(showCount)
                .append(",showCntAll:").append(showAllCount)
                .append(",tryShowCnt:").append(tryShowCount)
                .append(",rate:").append(((showCount == 0 || tryShowCount == 0) ? 0f :
                        showCount * 100f / tryShowCount))
                .toString();
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * 校验新老用户
     */
    public final boolean checkNewUser() {
        // Rules run in order: a finished round makes the user existing; otherwise userChange
        // fields 0/1 limit active days, 2/3 lifetime shows and 4/5 online minutes, each checked
        // only when its flag is 1. E.g. "1;3;0;0;1;10" ends new status at 3 active days or 600000
        // ms online.
        try {
            if (selectCount > 0) {
                return false;
            }
            if (!TextUtils.isEmpty(userChange) && userChange.contains(";")) {
                Log.d("admob auto ===================== user change data:" + userChange);
                String[] tempArr = userChange.split(";");
                boolean activeFlag = Integer.parseInt(tempArr[0]) == 1;
                boolean showFlag = Integer.parseInt(tempArr[2]) == 1;
                boolean onlineFlag = Integer.parseInt(tempArr[4]) == 1;
                int dayMax = Integer.parseInt(tempArr[1]);
                int showMax = Integer.parseInt(tempArr[3]);
                int onlineMax = Integer.parseInt(tempArr[5]);
                if (activeFlag) {
                    if (UgAdControl.getInstance().getActiveDay(context) >= dayMax) {
                        Log.d("admob auto ===================== active on day:" + UgAdControl.getInstance().getActiveDay(context));
                        return false;
                    }
                }
                if (showFlag) {
                    if (showAllCount >= showMax) {
                        Log.d("admob auto ===================== show on showMax:" + showAllCount);
                        return false;
                    }
                }
                if (onlineFlag) {
                    if (onlineDuration >= (onlineMax * 60 * 1000)) {
                        Log.d("admob auto ===================== time on online:" + onlineDuration);
                        return false;
                    }
                }
                // With all three flags off, new status falls back to fewer than five lifetime
                // tries.
                if (!activeFlag && !showFlag && !onlineFlag) {
                    return tryShowAll < 5;
                }
            } else {
                // With no config, or config without ';', the user stays new only until five
                // lifetime tries.
                return tryShowAll < 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when some limit is enabled but none is hit, or when parsing fails (too few
        // fields or a non-number), so both cases count as a new user.
        return true;
    }

    /**
     * 标记开始时间
     */
    public void markStartTime() {
        // accumulateOnlineTime measures from this value, so it should be called when a session
        // starts.
        lastTimestamp = System.currentTimeMillis();
    }

    /**
     * 记录在线时间
     */
    public void accumulateOnlineTime() {
        // Online time is only tracked while it can still end new-user status, which needs
        // userChange to be present.
        if (!autoOpen || !newUser || context == null || TextUtils.isEmpty(userChange)) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        onlineDuration += timestamp - lastTimestamp;
        // Advancing the mark makes each interval count once, even when this is called repeatedly.
        lastTimestamp = timestamp;
        StoreUtils.putLong(context, "admob_user_duration", onlineDuration);
        Log.d("admob auto ===================== user online time:" + onlineDuration);
    }

    /**
     * 数据结构
     * {
     * "data_inter": [{"posid": ..., "ecpm": "下限-上限"}, ...],
     * "data_native": [...]
     * }
     */
    public final void parseAutoData() {
        // Malformed JSON is caught and leaves dataJson and autoOpen as they were; an empty object
        // parses but does not turn auto mode on.
        try {
            if (TextUtils.isEmpty(adData)) {
                Log.d("admob auto ===================== data is null");
                return;
            }
            dataJson = new JSONObject(adData);
            if (dataJson.length() > 0) {
                autoOpen = true;
                StoreUtils.putBoolean(context, "admob_auto_open", true);
            }
            Log.d("admob auto ===================== flag:" + autoOpen);
            Log.i("admob auto ===================== data:" + adData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportShowData() {
        // Sends getStatInfo under "show_data"; updatePosIdLimit calls it before resetShowData so
        // the report holds the finished round's counts.
        try {
            if (!autoOpen) {
                return;
            }
            JSONObject eventJson = new JSONObject();
            eventJson.put("show_data", getStatInfo());
            Log.d("admob auto ===================== report:" + eventJson);
            EventReporter.getInstance().report(10, "admob_lt_event", eventJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetShowData() {
        // Clears only per-round counters; showAllCount, tryShowAll and realEcpm carry over into
        // the next round.
        Log.d("admob auto ===================== reset data");
        showCount = 0;
        ecpmAll = 0f;
        tryShowCount = 0;
        StoreUtils.putInt(context, "admob_try_show_count", 0);
        StoreUtils.putInt(context, "admob_show_count", 0);
        StoreUtils.putFloat(context, "admob_ecpm_all", 0f);
    }

    public void onTryShow() {
        // The log line below runs even when nothing is counted.
        if (autoOpen && networkAvailable) {
            tryShowAll++;
            tryShowCount++;
            if (context != null) {
                StoreUtils.putInt(context, "admob_try_show_count", tryShowCount);
                StoreUtils.putInt(context, "admob_try_show_all", tryShowAll);
            }
        }
        Log.d("admob auto ===================== try show : " + tryShowCount);
    }

    /**
     * Decides whether a round is finished, turns its stats into a tier shift and loads the
     * resulting ids.
     */
    public void updatePosIdLimit() {
        if (!autoOpen) {
            return;
        }
        Map<AdType, List<String>> posIds = new HashMap<>();
        // Re-evaluated on each call, so a user can stop being new between calls.
        newUser = checkNewUser();
        boolean freshRound = false;
        if (newUser) {
            Log.d("admob auto ===================== set posid limit for new user");
            // Returns before loadPosIds, so no ids are loaded for new users.
            return;
        }
        // A round with fewer than five tries is too short to judge, so once a selection exists the
        // previous ecpm and shift are reused and no counters are reset.
        if (tryShowCount < 5 && selectCount != 0) {
            posIds.putAll(buildPosIds(realEcpm, downDx));
        } else {
            // Percentage of tries that showed, capped at 100; e.g. 2 shows over 5 tries gives 40.
            float showRateValue = showCount == 0 || tryShowCount == 0 ? 0f :
                    Math.min(showCount * 100f / tryShowCount, 100f);
            Log.d("admob auto show rate ===================== " + showRateValue);
            // Average per thousand shows, e.g. ecpmAll 0.006 over 3 shows gives 2.0.
            float ecpmRealValue = ecpmAll == 0f || showCount == 0 ? 0f :
                    ecpmAll * 1000f / showCount;
            Log.d("admob auto ecpm real ===================== " + ecpmRealValue);
            // Only the first selection copies the measured value here; buildPosIds also stores the
            // ecpm it is given whenever it finds ids.
            if (selectCount == 0 && ecpmRealValue > 0f) {
                realEcpm = ecpmRealValue;
            }
            if (showRateValue >= 70) {
                Log.d("admob auto ===================== move size : " + moveUp);
                posIds.putAll(buildPosIds(ecpmRealValue, moveUp));
            } else {
                // Rates below 40 shift two tiers down, 40 up to 60 one tier down, and 60 up to 70
                // keep the found tier.
                int size = 0;
                if (showRateValue >= 0 && showRateValue < 40) {
                    size = -2;
                } else if (showRateValue >= 40 && showRateValue < 60) {
                    size = -1;
                }
                posIds.putAll(buildPosIds(ecpmRealValue, size));
            }
            // Marks a finished round and persists the round count, which ends new-user status on
            // later checks.
            freshRound = true;
            selectCount++;
            StoreUtils.putInt(context, "ad_select_count", selectCount);
        }
        // The size counts ad types, not ids: buildPosIds adds both keys, even with empty lists,
        // unless it fails early.
        if (posIds.size() > 0 && freshRound) {
            reportShowData();
            resetShowData();
        }
        // Runs in both branches, so the map may be empty when no tier matched.
        AdRequestManager.getInstance().loadPosIds(posIds, false);
    }

    public void onShow(float cpm) {
        if (autoOpen && networkAvailable) {
            // Revenue is added in the same gated block, so ecpmAll and showCount always cover the
            // same shows.
            addRevenue(cpm);
            showCount++;
            showAllCount++;
            if (context != null) {
                StoreUtils.putInt(context, "admob_show_count", showCount);
                StoreUtils.putInt(context, "admob_showall_count", showAllCount);
            }
        }
        Log.d("admob auto ===================== show : " + showCount);
    }

    public void applyLocalParams(EasyParams params) {
        // Local values only fill fields still empty after storage and remote config; local adData
        // is not written to storage, unlike remote data.
        if (params.contains("ad_local_data") && TextUtils.isEmpty(adData)) {
            adData = params.getString("ad_local_data");
            parseAutoData();
        }
        if (params.contains("ad_local_downup") && TextUtils.isEmpty(downUpData)) {
            downUpData = params.getString("ad_local_downup");
            Log.i("admob auto ===================== local downup:" + downUpData);
        }
        // The low id lists are replaced whenever present, since they are never persisted.
        if (params.contains("ad_low_inters")) {
            lowInterPosIds = params.getString("ad_low_inters");
            Log.i("admob auto ===================== low inter posIds:" + lowInterPosIds);
        }
        if (params.contains("ad_low_natives")) {
            lowNativePosIds = params.getString("ad_low_natives");
            Log.i("admob auto ===================== low native posIds:" + lowNativePosIds);
        }
        // Applying local params always triggers a selection.
        updatePosIdLimit();
    }

    public void applyRemoteConfig(JSONObject params) {
        try {
            Log.d("admob auto ===================== remote key");
            // Keys match by substring, so any key containing one of these names is applied.
            Iterator<String> keys = params.keys();
            JSONObject eventJson = new JSONObject();
            while (keys.hasNext()) {
                String key = keys.next();
                boolean autoUpdate = false;
                if (key.contains("ad_auto_control_data")) {
                    Log.i("admob auto ===================== remote data:" + params.optString(key));
                    // Tier data is persisted and reparsed only when it differs from the current
                    // value; this change is not added to the report.
                    if (!params.optString(key).equals(adData)) {
                        adData = params.optString(key);
                        StoreUtils.putString(context, "admob_auto_data", adData);
                        parseAutoData();
                    }
                }
                if (key.contains("ad_auto_downup")) {
                    Log.i("admob auto ===================== remote downup:" + params.optString(key));
                    if (!params.optString(key).equals(downUpData)) {
                        downUpData = params.optString(key);
                        StoreUtils.putString(context, "ad_auto_downup", downUpData);
                        autoUpdate = true;
                    }
                }
                if (key.contains("ad_auto_moveup")) {
                    Log.i("admob auto ===================== remote moveup:" + params.optString(key));
                    if (params.optInt(key) != moveUp) {
                        moveUp = params.optInt(key);
                        StoreUtils.putInt(context, "ad_auto_moveup", moveUp);
                        autoUpdate = true;
                    }
                }
                if (key.contains("ad_auto_jumpup")) {
                    Log.i("admob auto ===================== remote jumpup:" + params.optString(key));
                    if (params.optInt(key) != jumpUp) {
                        jumpUp = params.optInt(key);
                        StoreUtils.putInt(context, "ad_auto_jumpup", jumpUp);
                        autoUpdate = true;
                    }
                }
                // userChange is accepted only while empty, so the first value received is kept for
                // good.
                if (key.contains("admob_user_change") && TextUtils.isEmpty(userChange)) {
                    userChange = params.optString(key);
                    StoreUtils.putString(context, "admob_user_change", userChange);
                    autoUpdate = true;
                    Log.i("admob auto ===================== remote user change:" + userChange);
                }
                // Only the keys that changed a stored value are reported.
                if (autoUpdate) {
                    eventJson.put(key, params.getString(key));
                }
            }
            // Changes are reported only once auto mode is on.
            if (autoOpen && eventJson.length() > 0) {
                Log.d("admob auto user set ===================== " + eventJson);
                EventReporter.getInstance().report(eventJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Map<AdType, List<String>> buildPosIds(float ecpm, int downDx) {
        // For each ad type, finds the first tier whose "low-high" range holds ecpm (low inclusive,
        // high exclusive) and shifts it by downDx within 0..length-1. It lists higher tiers
        // farthest first, then the chosen tier, then lower tiers nearest first. The low ids go
        // just before tier 1 or at the end. E.g. six tiers, ecpm 2.5 in "2-3" (i=2), downDx -1,
        // downUpData "2;1", jumpUp 1: tiers 6, 4, 2, low ids, 1, logged "642I1".
        Map<AdType, List<String>> posIds = new HashMap<>();
        List<String> posIdInters = new ArrayList<>();
        List<String> posIdNatives = new ArrayList<>();
        try {
            // Cleared so that a lookup that fails or finds nothing leaves these empty rather than
            // stale.
            posIdIndexLog = "";
            selectIndex = "";
            String[] temp;
            Log.i("admob auto =================================== ecpm:" + ecpm);
            // Saved before the lookup, and kept in the field, so that a later round that reuses the
            // old selection gets the same shift back, in this run and after init.
            this.downDx = downDx;
            StoreUtils.putInt(context, "ad_auto_downdx", downDx);
            // inters
            JSONArray jsonArrayInter = dataJson.optJSONArray("data_inter");
            for (int i = 0; i < jsonArrayInter.length(); i++) {
                String ecpmRange = jsonArrayInter.getJSONObject(i).getString("ecpm");
                temp = ecpmRange.split("-");
                if (ecpm >= Float.parseFloat(temp[0]) && ecpm < Float.parseFloat(temp[1])) {
                    Log.i("admob auto =================================== find inter index:" + (i + 1));
                    Log.i("admob auto =================================== dx inter index:" + downDx);
                    // E.g. i=1 with downDx -2 clamps to 0, and i=4 with downDx +3 in a five-tier
                    // table clamps to 4.
                    int index = Math.max(i + downDx, 0);
                    if (index > jsonArrayInter.length() - 1) {
                        index = jsonArrayInter.length() - 1;
                    }
                    selectIndex = index + 1 + ";";
                    Log.i("admob auto =================================== find real inter index:" + (index + 1));
                    // Only downUpData adds ids; without it the tier goes into selectIndex but the
                    // list stays empty.
                    if (!TextUtils.isEmpty(downUpData)) {
                        temp = downUpData.split(";");
                        // 上
                        for (int j = Integer.parseInt(temp[0]); j > 0; j--) {
                            int upI = index + (jumpUp + 1) * j;
                            if (upI >= jsonArrayInter.length()) {
                                continue;
                            }
                            posIdInters.add(jsonArrayInter.getJSONObject(upI).getString("posid"));
                            posIdIndexLog = posIdIndexLog + (upI + 1);
                        }
                        // 下
                        boolean flag = false;
                        // With the lowest tier chosen, low ids go before it.
                        if (index == 0) {
                            if (!TextUtils.isEmpty(lowInterPosIds)) {
                                flag = true;
                                posIdIndexLog = posIdIndexLog + "I";
                                posIdInters.addAll(Arrays.asList(lowInterPosIds.split(";")));
                            }
                        }
                        posIdInters.add(jsonArrayInter.getJSONObject(index).getString("posid"));
                        posIdIndexLog = posIdIndexLog + (index + 1);
                        // Lower tiers go nearest first; steps below tier 0 are skipped.
                        for (int j = 1, downCount = Integer.parseInt(temp[1]); j <= downCount; j++) {
                            int downI = index - j;
                            if (downI < 0) {
                                continue;
                            }
                            if (downI == 0) {
                                flag = true;
                                if (!TextUtils.isEmpty(lowInterPosIds)) {
                                    posIdIndexLog = posIdIndexLog + "I";
                                    posIdInters.addAll(Arrays.asList(lowInterPosIds.split(";")));
                                }
                            }
                            posIdInters.add(jsonArrayInter.getJSONObject(downI).getString("posid"));
                            posIdIndexLog = posIdIndexLog + (downI + 1);
                        }
                        // Low ids go in once: before tier 1 when it is in the list, otherwise at
                        // the end.
                        if (!flag) {
                            if (!TextUtils.isEmpty(lowInterPosIds)) {
                                posIdIndexLog = posIdIndexLog + "I";
                                posIdInters.addAll(Arrays.asList(lowInterPosIds.split(";")));
                            }
                        }
                    }
                    break;
                }
            }
            posIds.put(AdType.Inters, posIdInters);
            posIdIndexLog = posIdIndexLog + "---";
            // natives
            JSONArray jsonArrayNative = dataJson.optJSONArray("data_native");
            for (int i = 0; i < jsonArrayNative.length(); i++) {
                String ecpmRange = jsonArrayNative.getJSONObject(i).getString("ecpm");
                temp = ecpmRange.split("-");
                if (ecpm >= Float.parseFloat(temp[0]) && ecpm < Float.parseFloat(temp[1])) {
                    Log.i("admob auto =================================== find native index:" + (i + 1));
                    Log.i("admob auto =================================== dx native index:" + downDx);
                    int index = Math.max(i + downDx, 0);
                    if (index > jsonArrayNative.length() - 1) {
                        index = jsonArrayNative.length() - 1;
                    }
                    selectIndex = selectIndex + (index + 1);
                    Log.i("admob auto =================================== find real native index:" + (index + 1));
                    if (!TextUtils.isEmpty(downUpData)) {
                        temp = downUpData.split(";");
                        // 上
                        for (int j = Integer.parseInt(temp[0]); j > 0; j--) {
                            int upI = index + (jumpUp + 1) * j;
                            if (upI >= jsonArrayNative.length()) {
                                continue;
                            }
                            posIdNatives.add(jsonArrayNative.getJSONObject(upI).getString("posid"));
                            posIdIndexLog = posIdIndexLog + (upI + 1);
                        }
                        // 下
                        boolean flag = false;
                        if (index == 0) {
                            if (!TextUtils.isEmpty(lowNativePosIds)) {
                                flag = true;
                                posIdIndexLog = posIdIndexLog + "N";
                                posIdNatives.addAll(Arrays.asList(lowNativePosIds.split(";")));
                            }
                        }
                        posIdNatives.add(jsonArrayNative.getJSONObject(index).getString("posid"));
                        posIdIndexLog = posIdIndexLog + (index + 1);
                        for (int j = 1, downCount = Integer.parseInt(temp[1]); j <= downCount; j++) {
                            int downI = index - j;
                            if (downI < 0) {
                                continue;
                            }
                            if (downI == 0) {
                                flag = true;
                                if (!TextUtils.isEmpty(lowNativePosIds)) {
                                    posIdIndexLog = posIdIndexLog + "N";
                                    posIdNatives.addAll(Arrays.asList(lowNativePosIds.split(";")));
                                }
                            }
                            posIdNatives.add(jsonArrayNative.getJSONObject(downI).getString("posid"));
                            posIdIndexLog = posIdIndexLog + (downI + 1);
                        }
                        if (!flag) {
                            if (!TextUtils.isEmpty(lowNativePosIds)) {
                                posIdIndexLog = posIdIndexLog + "N";
                                posIdNatives.addAll(Arrays.asList(lowNativePosIds.split(";")));
                            }
                        }
                    }
                    break;
                }
            }
            posIds.put(AdType.Native, posIdNatives);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ecpm is stored as the current level only when at least one id came out.
        if (posIdInters.size() > 0 || posIdNatives.size() > 0) {
            realEcpm = ecpm;
            StoreUtils.putFloat(context, "admob_real_ecpm", realEcpm);
        }
        if (!TextUtils.isEmpty(selectIndex)) {
            StoreUtils.putString(context, "ad_select_index", selectIndex);
        }
        Log.i("admob auto =================================== posId size_i:" + posIdInters.size() + " size_n:" + posIdNatives.size() + " ecpmLv:" + realEcpm + " selectIndex:" + selectIndex);
        return posIds;
    }

    public void updateNetworkState(String message) {
        // Counts as available only when the device reports connectivity and the message names
        // neither an ad-server connection failure nor a network error.
        if (ToolUtils.getIsNetworkAvailable(context)) {
            if (!(message.contains("connecting to ad server") || message.contains("Network error"))) {
                networkAvailable = true;
                return;
            }
        }
        networkAvailable = false;
    }

    public void addRevenue(float cpm) {
        // Called from onShow's gated block, so revenue is summed only for counted shows.
        ecpmAll += cpm;
        StoreUtils.putFloat(context, "admob_ecpm_all", ecpmAll);
        Log.d("admob auto revenue ===================== cpm:" + ecpmAll);
    }

    public void release() {
    }
}
