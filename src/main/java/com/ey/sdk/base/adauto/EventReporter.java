/*
 * Sends every event to each report plugin. UgAdControl.init registers the Firebase report plugin,
 * and after that each report call reaches every registered plugin in registration order. Both
 * report overloads go through the same list.
 */
package com.ey.sdk.base.adauto;

import com.ey.sdk.base.plugin.itf.base.IBReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands every report to each registered report plugin.
 */
public class EventReporter {
    public static EventReporter instance;
    public final List<IBReport> reports = new ArrayList<>();

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * There is no duplicate check, so a plugin registered twice gets every event twice.
     */
    public void register(IBReport report) {
        reports.add(report);
    }

    public void report(int type, String name, JSONObject params) {
        for (IBReport report : reports) {
            report.track(type, name, params);
        }
    }

    /**
     * User properties, as the text of a JSON object.
     */
    public void report(String properties) {
        for (IBReport report : reports) {
            report.trackUserSet(properties);
        }
    }
}
