/*
 * Starts the SDK in a fixed order: it reads the app's settings, counts today's start, starts
 * AdAutoManager, registers a Firebase report plugin, and starts Firebase remote config, whose
 * answer goes to AdAutoManager. It then applies the app's local ad settings. The singleton also
 * keeps values that other parts read back: the report flag, the revenue share, the remote config
 * defaults and the advertising id. Each init call creates and registers a new report plugin, so
 * init is meant to run once per process.
 */
package com.ey.sdk.base.control;

import android.content.Context;

import com.ey.sdk.base.adauto.AdAutoManager;
import com.ey.sdk.base.adauto.EventReporter;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBRemote;
import com.ey.sdk.cloud.firebase.FirebaseCloud;
import com.ey.sdk.report.firebase.FirebaseReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry: the game calls init once at launch, which creates and joins the parts.
 */
public class UgAdControl {
    public static UgAdControl instance;
    public boolean reportFlag = false;                   //whether Firebase is initialized
    public int percentRevenueUpload = 0;                 //share of revenue reported, 0 for all
    public Map<String, Object> defConfig = new HashMap<>();  //remote config defaults
    public volatile String gaid;                         //set from the background fetch
    public IBRemote cloud;                               //the remote config, for getCloudConfig

    public static UgAdControl getInstance() {
        if (instance == null) {
            instance = new UgAdControl();
        }
        return instance;
    }

    public void init(Context context, EasyParams params) {
        Log.d("ug ad control ===================== init");
        // getBoolean parses the value's text, so true and "true" both turn reporting on, and a
        // missing key gives false.
        reportFlag = params.getBoolean("report_flag");
        if (params.contains("percent_revenue_upload")) {
            // Integer.parseInt runs on the value's text, so a non-numeric value throws out of
            // init. The contains guard keeps 0 when the key is absent.
            percentRevenueUpload = params.getInt("percent_revenue_upload");
        }
        if (params.contains("def_config")) {
            try {
                // def_config must be the text of one JSON object, and each top-level key goes into
                // defConfig with its parsed value. For example, {"ad_auto_jumpup":"1"} stores the
                // string "1" under ad_auto_jumpup. A parse error is printed, defConfig stays as it
                // was, and init goes on.
                JSONObject json = new JSONObject(params.getString("def_config"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    defConfig.put(key, json.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        countActiveDay(context);
        // AdAutoManager.init reads the active days, so it comes after they are counted.
        AdAutoManager.getInstance().init(context);
        FirebaseReport report = new FirebaseReport();
        // The plugin is initialized before it is registered, so no event reaches it before its
        // init.
        report.init(context, params);
        EventReporter.getInstance().register(report);
        cloud = new FirebaseCloud();
        // cloud is assigned before any request, so callers of getCloudConfig and the tests can
        // reach it through this field.
        cloud.init(context, params);
        // The listener can run at once or only after the fetch settles, as FirebaseCloudTest
        // shows. So the remote answer may reach AdAutoManager before or after applyLocalParams
        // below. storedRemoteValuesWinOverLocalOnes expects stored remote values to win over local
        // ones either way.
        cloud.reqCloudConfig(config -> AdAutoManager.getInstance().applyRemoteConfig(config));
        AdAutoManager.getInstance().applyLocalParams(params);
    }

    /**
     * Counts today once, on its first start.
     */
    public void countActiveDay(Context context) {
        // Locale.US keeps the digits fixed whatever the device locale, so the stored string
        // compares equal across runs. The date uses the device's time zone, so a new day starts at
        // local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(StoreUtils.getString(context, "ug_active_date"))) {
            StoreUtils.putString(context, "ug_active_date", today);
            // Example: the first start ever stores today's date and raises the count from 0 to 1.
            // Another start on the same day finds the same date and leaves 1. The first start the
            // next day makes it 2. Days without a start are not counted.
            StoreUtils.putInt(context, "ug_active_day", getActiveDay(context) + 1);
        }
    }

    /**
     * The number of distinct calendar days on which the SDK was started.
     */
    public int getActiveDay(Context context) {
        return StoreUtils.getInt(context, "ug_active_day", 0);
    }

    public boolean getReportFlag() {
        return reportFlag;
    }

    public int getPercentRevenueUpload() {
        return percentRevenueUpload;
    }

    public Map<String, Object> getDefConfig() {
        return defConfig;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
