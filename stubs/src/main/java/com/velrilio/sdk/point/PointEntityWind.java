/*
 * Stand-in for the ad SDK's tracking event (stubs/): its fields in order; commit() logs it.
 */
package com.velrilio.sdk.point;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PointEntityWind {
    protected final Map<String, Object> fields = new LinkedHashMap<>();

    public PointEntityWind(String event) {
        fields.put("event", event);
    }

    public void setPlacement_id(String value) { fields.put("placement_id", value); }
    public void setChannel_id(String value) { fields.put("channel_id", value); }
    public void setAdapter(String value) { fields.put("adapter", value); }
    public void setLoad_id(String value) { fields.put("load_id", value); }
    public void setEcpm(String value) { fields.put("ecpm", value); }
    public void setSub_category(String value) { fields.put("sub_category", value); }
    public void setLoad_model(String value) { fields.put("load_model", value); }
    public void setConcurrent_count(String value) { fields.put("concurrent_count", value); }
    public void setLoad_type(String value) { fields.put("load_type", value); }
    public void setIs_out_sdk(String value) { fields.put("is_out_sdk", value); }
    public void setOptions(Map<String, String> value) { fields.put("options", value); }
    public void setHb_response(String value) { fields.put("hb_response", value); }
    public void setHb_id(String value) { fields.put("hb_id", value); }
    public void setGroup_id(String value) { fields.put("group_id", value); }
    public void setAb_test(String value) { fields.put("ab_test", value); }
    public void setIs_success(String value) { fields.put("is_success", value); }
    public void setAd_cnt(String value) { fields.put("ad_cnt", value); }
    public void setOffer_id(String value) { fields.put("offer_id", value); }
    public void setError_code(String value) { fields.put("error_code", value); }
    public void setError_message(String value) { fields.put("error_message", value); }

    public void commit() {
        Log.d("WindMillPoint", fields.toString());
    }
}
