package com.soltador.analytics;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's events to Flurry. The agent is built by the Application before any event.
 */
public class FlurryAnalytics {

    public static FlurryEventRecordStatus trackFlurryEvent(String event) {
        return FlurryAgent.logEvent(event);
    }

    /**
     * Sends event with one parameter, e.g. ("Category", "Name", "Aviator").
     */
    public static FlurryEventRecordStatus trackFlurryEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return FlurryAgent.logEvent(event, params);
    }
}
