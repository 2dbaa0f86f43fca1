/*
 * Stores impression records as a single JSON array string under one preferences key. record
 * appends to it, and each query reads the whole array back through recordsSince, which filters by
 * id kind and a lower time bound. record and recordsSince both synchronize on the shared instance,
 * so an append's read-modify-write does not interleave with another append or a read.
 */
package com.velrilio.sdk.strategy;

import android.content.SharedPreferences;

import com.czhj.sdk.common.ClientMetadata;
import com.velrilio.sdk.models.FreEntity;
import com.velrilio.sdk.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the impression records that the frequency caps count, in the SDK's preferences so they
 * last across starts. Kind 0 matches a record's channel placement id, kind 1 its placement id.
 */
public class FrequencyReporter {
    private static final FrequencyReporter instance = new FrequencyReporter();
    private static final String KEY = "frequency_records";

    public static FrequencyReporter getInstance() {
        return instance;
    }

    public synchronized void record(FreEntity entity) {
        try {
            // Reads the stored array, "[]" when there is none, adds one object and writes the
            // whole array back; records are never removed.
            JSONArray records = new JSONArray(preferences().getString(KEY, "[]"));
            records.put(new JSONObject()
                    .put("channel_id", entity.getChannelId())
                    .put("placement_id", entity.getPlacementId())
                    .put("channel_placement_id", entity.getChannelPlacementId())
                    .put("time", entity.getTameStamp()));
            // apply writes to disk later, but the in-memory preferences show the change at once
            // for the next read.
            preferences().edit().putString(KEY, records.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The records of the id made since the start of today. */
    List<FreEntity> getDayRecords(String id, int kind) {
        // Local midnight, divided down to seconds, the unit the stored times are compared in.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return recordsSince(id, kind, start.getTimeInMillis() / 1000);
    }

    /** The records of the id made since the start of this hour. */
    List<FreEntity> getHourRecords(String id, int kind) {
        // The start of the current local hour; at 14:37:12 the bound is 14:00:00.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return recordsSince(id, kind, start.getTimeInMillis() / 1000);
    }

    /** The latest record of the id, or null. */
    FreEntity getLastRecord(String id, int kind) {
        // No lower bound; a tie on time goes to the record stored later, because >= replaces the
        // current pick.
        List<FreEntity> records = recordsSince(id, kind, Long.MIN_VALUE);
        FreEntity last = null;
        for (FreEntity entity : records) {
            if (last == null || entity.getTameStamp() >= last.getTameStamp()) {
                last = entity;
            }
        }
        return last;
    }

    private synchronized List<FreEntity> recordsSince(String id, int kind, long since) {
        List<FreEntity> result = new ArrayList<>();
        try {
            JSONArray records = new JSONArray(preferences().getString(KEY, "[]"));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                // A missing channel_id gives a null channel id; a record without a time throws,
                // which ends the scan with the records found so far.
                FreEntity entity = new FreEntity(record.has("channel_id") ? record.getInt("channel_id") : null,
                        record.optString("placement_id", null), record.optString("channel_placement_id", null),
                        record.getLong("time"));
                // Kind 0 compares channel placement ids and any other kind compares placement ids;
                // a null id matches nothing.
                String recordId = kind == 0 ? entity.getChannelPlacementId() : entity.getPlacementId();
                if (id != null && id.equals(recordId) && entity.getTameStamp() >= since) {
                    result.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private SharedPreferences preferences() {
        return PreferenceStore.getPreferences(ClientMetadata.getInstance().getContext());
    }
}
