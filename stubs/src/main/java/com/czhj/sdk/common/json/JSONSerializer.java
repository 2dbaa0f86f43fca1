/*
 * Stand-in for the ad SDK's JSON serializer (stubs/): lists and maps become JSON arrays and
 * objects; any other value is written as its string form.
 */
package com.czhj.sdk.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

public class JSONSerializer {

    public static String Serialize(Object object) {
        return String.valueOf(toJson(object));
    }

    private static Object toJson(Object object) {
        if (object instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection<?>) object) {
                array.put(toJson(element));
            }
            return array;
        }
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return json;
        }
        if (object == null || object instanceof Number || object instanceof Boolean) {
            return object == null ? JSONObject.NULL : object;
        }
        return String.valueOf(object);
    }
}
