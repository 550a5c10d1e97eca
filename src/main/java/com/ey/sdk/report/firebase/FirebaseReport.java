/*
 * Forwards SDK tracking calls to Firebase Analytics and gives ad revenue its own handling. When
 * params carry an "ad_action" that contains "revenue", track logs interstitial impression,
 * count-milestone and eCPM-milestone events. It also adds the revenue to a stored running total
 * and logs "Ad_Impression_Revenue" once that total reaches 0.005 USD, or on every call when the
 * limit is off. Any other call whose name contains "game_event_" is logged with its params copied
 * into a Bundle. init must run first, since it sets the context, the analytics instance, the limit
 * flag and the saved count, and it starts the advertising-ID lookup.
 */
package com.ey.sdk.report.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBReport;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseReport extends IBReport {
    public Context context;
    public FirebaseAnalytics analytics;
    /**
     * Count of interstitial revenue callbacks, stored under "fr_rev_cnt" so milestones carry on
     * across restarts.
     */
    public int revenueCount = 0;
    /**
     * Written by the background lookup thread; stays "" unless the lookup succeeds.
     */
    public String gaid = "";
    /**
     * When true, revenue is batched until it reaches the threshold; the option "is_limit_report"
     * set to false makes each revenue call log at once.
     */
    public boolean limitReport = true;
    @Override
    public void init(Context context, EasyParams options) {
        this.context = context;
        if (UgAdControl.getInstance().getReportFlag()){
            FirebaseApp.initializeApp(context);
        }
        if (options!=null && options.contains("is_limit_report")){
            limitReport = options.getBoolean("is_limit_report");
        }
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(context);
        revenueCount = StoreUtils.getInt(context,"fr_rev_cnt",0);
        // 异步获取gaid
        fetchGaidAsync(context);
        Log.d("firebase =============== limit flag:"+limitReport);
    }

    /**
     * AdvertisingIdClient blocks on IPC and may not be called on the main thread, so the lookup
     * runs on its own thread.
     */
    public final void fetchGaidAsync(Context context) {
        // 启动后台线程获取GAID
        new Thread(() -> {
            getGoogleGAID(context);
        }).start();
    }

    @Override
    public void track(int reportType, String eventName, JSONObject params) {
        // Null params yield "", which sends the call to the plain event branch.
        String revenueType = (params != null)? params.optString("ad_action"):"";
        if (revenueType.contains("revenue")){ //包含收益应用信息
            double revenue = params.optDouble("ad_revenue");
            Log.d("firebase revenue real =========================== "+revenue);
            // The stored remainder from earlier calls below the threshold. Example: a stored 0.003
            // plus 0.0015 makes 0.0045, which is saved again; a later 0.001 makes 0.0055, which
            // gets logged.
            double pendingRevenue = StoreUtils.getFloat(context,"fr_revenue",0).doubleValue();
            Log.d("firebase revenue save =========================== "+pendingRevenue);
            pendingRevenue += revenue;
            Log.d("firebase revenue report =========================== "+pendingRevenue);
            Log.d("firebase =============== mRevenueFlag: "+String.format("%.10f",pendingRevenue));
            // 按照次数上传
            try {
                String adType = params.optString("ad_type");
                if (!TextUtils.isEmpty(adType)) {
                    // Only impressions whose ad_type contains the interstitial type string feed
                    // the count and milestone events.
                    if (adType.contains(AdType.Inters.getAdType())) {
                        revenueCount += 1;
                        saveRevenueCount();
                        Log.d("firebase report =================== fr_rev_cnt: "+revenueCount);
                        Bundle eventParams = new Bundle();
                        eventParams.putDouble("value",revenue);
                        eventParams.putString("currency","USD");
                        //impression-level revenue
                        eventParams.putString("ad_platform","appLovin");
                        eventParams.putString("ad_source",params.optString("ad_channel"));
                        eventParams.putString("ad_unit_name",params.optString("ad_idea"));
                        //ecpm总计上传
                        analytics.logEvent("game_event_inters",eventParams);
                        Log.d("firebase key event =================== params: "+eventParams);
                        // 计次上传
                        if (revenueCount%3==0) {
                            analytics.logEvent("game_event_inters_c3", eventParams);
                            if (revenueCount%6==0){
                                analytics.logEvent("game_event_inters_c6",eventParams);
                            }
                        }
                        if (revenueCount%10==0){
                            analytics.logEvent("game_event_inters_c10",eventParams);
                        }
                        // The cast truncates. Example: revenue 0.0125 USD gives 12, so e5 and e10
                        // are logged; the thresholds are cumulative.
                        int val = (int)(revenue * 1000); //转毫美金
                        Log.d("firebase ecpm =================== val: "+val);
                        if (val >= 5){
                            analytics.logEvent("game_event_inters_e5",eventParams);
                        }
                        if (val >= 10){
                            analytics.logEvent("game_event_inters_e10",eventParams);
                        }
                        if (val >= 20){
                            analytics.logEvent("game_event_inters_e20",eventParams);
                        }
                        if (val >= 40){
                            analytics.logEvent("game_event_inters_e40",eventParams);
                        }
                        if (val >= 60){
                            analytics.logEvent("game_event_inters_e60",eventParams);
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            Bundle bundle = new Bundle();
            // 以5毫美金上传一次
            if (pendingRevenue >= 0.005 || !limitReport){
                //只有设置未限制上报时 全量上报
                float percentUpload = 1.0F;
                // A percentage of 80 logs 0.8 times the running total; zero or below logs the full
                // amount.
                if (UgAdControl.getInstance().getPercentRevenueUpload() > 0){
                    percentUpload = UgAdControl.getInstance().getPercentRevenueUpload() / 100.0F;
                    Log.d("firebase =============== percentRevenueUpload: "+percentUpload);
                }
                bundle.putDouble(FirebaseAnalytics.Param.VALUE,percentUpload*pendingRevenue);
                // The running total is reset once logged; below the threshold it is stored, and
                // the method returns without an event.
                saveRevenue(0);
            }else{
                saveRevenue(pendingRevenue);
                return;
            }
            //impression-level revenue
            bundle.putString("ad_platform","appLovin");
            bundle.putString("ad_source",params.optString("ad_channel"));
            bundle.putString("ad_format",params.optString("ad_display_name"));
            bundle.putString("ad_unit_name",params.optString("ad_idea"));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
            analytics.logEvent("Ad_Impression_Revenue",bundle);
            Log.d("firebase =============== params: "+bundle);
        }else{ //包含具体事件信息
            if (!TextUtils.isEmpty(eventName) && eventName.contains("game_event_")){
                Bundle bundle = new Bundle();
                if (params != null){
                    try {
                        Iterator<String> keys = params.keys();
                        while (keys.hasNext()){
                            String key = keys.next();
                            Object v = params.get(key);
                            // Integer, Long and Double keep their types; every other value,
                            // booleans and nested objects included, is stored as its string form.
                            if (v instanceof Integer){
                                bundle.putInt(key,params.getInt(key));
                            }else if (v instanceof Long){
                                bundle.putLong(key,params.getLong(key));
                            }else if (v instanceof Double){
                                bundle.putDouble(key,params.getDouble(key));
                            }else{
                                bundle.putString(key,params.optString(key));
                            }
                        }
                    }catch (Exception e){
                        // An exception stops the copying, but the keys already copied are still
                        // logged below.
                        e.printStackTrace();
                    }
                }
                Log.d("firebase event ===============  name: "+eventName+" param: "+bundle);
                analytics.logEvent(eventName,bundle);
            }
        }
    }

    /**
     * Super properties and user properties are not forwarded to Firebase.
     */
    @Override
    public void setSuperProperties(JSONObject properties) {

    }

    @Override
    public void trackUserAdd(String key, int value) {

    }

    @Override
    public void trackUserSet(String properties) {

    }

    public void saveRevenueCount(){
        StoreUtils.putInt(context,"fr_rev_cnt",revenueCount);
    }

    public void saveRevenue(double revenue){
        // Zero or negative totals are stored as 0; storage as float reduces precision.
        StoreUtils.putFloat(context,"fr_revenue",revenue>0 ? (float) revenue:0);
    }

    public void getGoogleGAID(Context context) {
        AdvertisingIdClient.Info info = null;
        // Kept as the message for the GooglePlayServicesNotAvailableException branch, which does
        // not set its own.
        String errMsg = "getGAID GooglePlayServicesNotAvailableException";
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            errMsg = "getGAID IOException";
            Log.e(errMsg);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(errMsg);
        } catch (Exception e) {
            errMsg = "getGAID Exception:" + e.toString();
            Log.e(errMsg);
        }
        if (null != info){
            gaid = info.getId();
            // Shares the ID with UgAdControl; when the lookup fails, neither gaid nor UgAdControl
            // is updated.
            UgAdControl.getInstance().setGaid(gaid);
        }
        Log.d("gaid: " + gaid);
    }
}
